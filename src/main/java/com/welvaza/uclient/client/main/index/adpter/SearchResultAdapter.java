/*
 * Binds listing search results to rounded cards showing name, region, community name, price, area,
 * room layout, average unit price and a publisher badge. The listing type chooses the price units.
 * Sale listings get 万 and a per-square-metre unit price, and others get 元/月 and no unit price.
 * setPage stores a page number, and a tap reports it, together with the row position, to the
 * listener set through setAdapterItemOnclik.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.index.inter.AdapterItemOnclik;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.RoundRectLayout;

import java.util.ArrayList;

public class SearchResultAdapter  extends RecyclerView.Adapter<SearchResultAdapter.ViewHodler> {
	private AdapterItemOnclik adapterItemOnclik;
	private Context	context;
	private ArrayList<VideoBean.DataBean.ListBean> mList;
	private LayoutInflater inflater;
	/**
	 * Starts at 0; a click reports whatever value setPage last stored.
	 */
	private int                  mPage=0;

	public SearchResultAdapter(Activity context, ArrayList<VideoBean.DataBean.ListBean> mList) {
		this.context = context;
		this.mList =  mList;
		inflater = LayoutInflater.from(context);
	}
	public void  setAdapterItemOnclik(AdapterItemOnclik adapterItemOnclik){
		this.adapterItemOnclik=adapterItemOnclik;
	}

	public void setPage(int Page){
		mPage=Page;
	}


	@NonNull
	@Override
	public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		return new ViewHodler(inflater.inflate(R.layout.search_item, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        VideoBean.DataBean.ListBean bean = mList.get(position);
        if(bean.getHouseName() == null && "".equals(bean.getHouseName())){
            hodler.houseName.setText("");
        }else{
            hodler.houseName.setText(bean.getHouseName());
        }
        // The region is hidden when null or empty, and its text is cleared so a recycled card
        // keeps no old region.
        hodler.mRegion.setVisibility(TextUtils.isEmpty(bean.getRegionName()) ? View.GONE : View.VISIBLE);
        hodler.mRegion.setText(TextUtils.isEmpty(bean.getRegionName()) ? "" : bean.getRegionName());
        hodler.mNickname.setText(bean.getBlockName());
        hodler.mPrice.setText(bean.getPrice());
        hodler.mAear.setText(bean.getArea()+"㎡");
        // type must be non-null; any value other than sale is labeled as monthly rent.
        hodler.mTip.setText(bean.getType().equals("sale") ? "万" : "元/月");
        // Example: room 3, halls 2 and bath 1 give "3室2厅1卫 ", trailing space included.
        String roomCount = String.format("%s室%s厅%s卫 ", bean.getRoom(), bean.getRoomHalls(), bean.getRoomBath());
        // For cate "part", a "master" bedroom shows 主卧 and any other value 次卧; other cates add nothing.
        String cate = "part".equals(bean.getCate()) ? ("master".equals(bean.getBedroom()) ? "主卧" : "次卧") : "";
        // With cate part and bedroom master this reads "3室2厅1卫  主卧"; other cates leave two
        // trailing spaces.
        hodler.mType.setText(roomCount+" "+cate);
				ImgLoader.display(bean.getThumbImage(), hodler.mIvBg);

        // A sale with unit price 25000 shows "25000元/平"; other types get an empty string, which
        // clears text left on a recycled card.
        String price = bean.getType().equals("sale") ? bean.getUnitPrice() + "元/平" : "";
        hodler.mPriceUnit.setText(price);

        // mPage is read at tap time, while position is the one captured at bind time; the listener
        // must be set first.
        hodler.itemView.setOnClickListener(view -> adapterItemOnclik.onItemClick(position, mPage));

        // Publisher badge depends on the listing's role
        if (bean.getCate().equals("new")) {
            // New listings never show the badge.
            hodler.tvPublisher.setVisibility(View.GONE);
        } else {
            // For other cates role must be non-null; only user and authenticate show a badge, each
            // with its own text and background.
            String role = bean.getRole();
            if (role.equals("user")) {
                hodler.tvPublisher.setVisibility(View.VISIBLE);
                hodler.tvPublisher.setText("业主发布");
                hodler.tvPublisher.setBackgroundResource(R.drawable.shape_radius_2_color_f7d048);
            } else if (role.equals("authenticate")) {
                hodler.tvPublisher.setVisibility(View.VISIBLE);
                hodler.tvPublisher.setText("业主认证");
                hodler.tvPublisher.setBackgroundResource(R.drawable.shape_radius_2_color_71d9a3);
            } else {
                // Hidden explicitly so a recycled card does not keep an earlier badge.
                hodler.tvPublisher.setVisibility(View.GONE);
            }
        }
    }
	@Override
	public int getItemCount() {
		return mList.size();
	}


	class ViewHodler extends RecyclerView.ViewHolder {
		private ImageView mIvBg;

		private TextView houseName;
		private TextView mAear;
		private TextView mType;
		private TextView mPrice;
		private TextView mTip;
		private RoundRectLayout roundRectLayout;
		public  TextView tvPublisher;
		public  TextView mPriceUnit;// 均价
		private TextView mRegion;// 区域
		private TextView mNickname;// 小区名称

		public ViewHodler(@NonNull View itemView) {
			super(itemView);
			mIvBg =  itemView.findViewById(R.id.iv_bg);
			houseName =itemView.findViewById(R.id.tv_address);
			mAear =itemView.findViewById(R.id.tv_area);
			mType =itemView.findViewById(R.id.tv_type);
			mPrice =itemView.findViewById(R.id.tv_price);
			mTip =itemView.findViewById(R.id.tv_tip2);
            mPriceUnit =itemView.findViewById(R.id.tv_price_unit);
			tvPublisher =itemView.findViewById(R.id.tv_publisher);
			mRegion =itemView.findViewById(R.id.tv_region);
			mNickname =itemView.findViewById(R.id.tv_nickname);
			roundRectLayout=itemView.findViewById(R.id.rl_round);
			roundRectLayout.setRoundMode(1);
		}
	}
}
