/*
 * Binds second-hand and rental listings into rows from the shared search_sale_item layout, with
 * region, block name, room type, price units and a publisher badge. setData swaps in a new list
 * and redraws everything. addData appends to the current list and notifies only the new range. Row
 * clicks report the position and the page from setPage to the registered listener.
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

public class SecondHouseAdapter extends RecyclerView.Adapter<SecondHouseAdapter.ViewHodler> {

    private ArrayList<VideoBean.DataBean.ListBean> mList;
    private LayoutInflater inflater;
    private Context context;
    private AdapterItemOnclik saleAdapterItemOnclik;
    /**
     * Returned with each click; it stays 0 until setPage is called.
     */
    private int mPage = 0;

    public SecondHouseAdapter(Activity context, ArrayList<VideoBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setAdapterItemOnclik(AdapterItemOnclik saleAdapterItemOnclik) {
        this.saleAdapterItemOnclik = saleAdapterItemOnclik;
    }

    public void setData(ArrayList<VideoBean.DataBean.ListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<VideoBean.DataBean.ListBean> mList) {
        // The size is taken before addAll so the notified range starts at the first new item.
        // Example: 10 existing plus 5 new gives notifyItemRangeInserted(10, 5). addAll changes the
        // list the caller passed to the constructor or setData.
        int size = this.mList.size();
        this.mList.addAll(mList);
        notifyItemRangeInserted(size, mList.size());
    }

    public void setPage(int page) {
        this.mPage = page;
    }


    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.search_sale_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, final int position) {
        VideoBean.DataBean.ListBean listBean = mList.get(position);
        if (listBean.getHouseName() == null && "".equals(listBean.getHouseName())) {
            holder.houseName.setText("");
        } else {
            holder.houseName.setText(listBean.getHouseName());
        }
        // A null or empty region hides the view and also clears its text, so a recycled row never
        // shows an old region.
        holder.mRegion.setVisibility(TextUtils.isEmpty(listBean.getRegionName()) ? View.GONE : View.VISIBLE);
        holder.mRegion.setText(TextUtils.isEmpty(listBean.getRegionName()) ? "" : listBean.getRegionName());
        holder.mNickname.setText(listBean.getBlockName());
        holder.mAear.setText(listBean.getArea() + "㎡");
        // Only cate "part" adds a bedroom label: 主卧 for bedroom "master", otherwise 次卧. Example:
        // 2, 1, 1, part, master gives "2室1厅1卫 主卧". getCate must not be null.
        holder.mType.setText(listBean.getRoom() + "室" + listBean.getRoomHalls()
                + "厅" + listBean.getRoomBath() + "卫 " + (listBean.getCate().equals("part") ?
                ("master".equals(listBean.getBedroom()) ? "主卧" : "次卧") : ""));
        holder.mPrice.setText(listBean.getPrice());
        ImgLoader.display(listBean.getThumbImage(), holder.mIvBg);
        // Requires the listener to be set before a click.
        holder.itemView.setOnClickListener(v -> saleAdapterItemOnclik.onItemClick(position, mPage));
        // Type "sale" shows 万 and a per-square-metre price, such as "15000元/平". Every other type
        // shows 元/月 and an empty unit price.
        holder.tvUnit.setText(listBean.getType().equals("sale") ? "万" : "元/月");
        holder.tvPriceUnit.setText(listBean.getType().equals("sale") ? listBean.getUnitPrice() + "元/平" : "");

        // Items with cate "new" never show a badge. For other items the role picks the badge text
        // and colour, and any unknown role hides it.
        if (listBean.getCate().equals("new")) {
            holder.tvPublisher.setVisibility(View.GONE);
        } else {
            if ("user".equals(listBean.getRole())) {
                holder.tvPublisher.setVisibility(View.VISIBLE);
                holder.tvPublisher.setText("业主发布");
                holder.tvPublisher.setBackgroundResource(R.drawable.shape_radius_2_color_f7d048);
            } else if ("authenticate".equals(listBean.getRole())) {
                holder.tvPublisher.setVisibility(View.VISIBLE);
                holder.tvPublisher.setText("业主认证");
                holder.tvPublisher.setBackgroundResource(R.drawable.shape_radius_2_color_71d9a3);
            } else {
                holder.tvPublisher.setVisibility(View.GONE);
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
        private TextView mAear, mType;
        private TextView mPrice, mRegion, mNickname, tvUnit, tvPriceUnit, tvPublisher;
        private RoundRectLayout roundRectLayout;

        public ViewHodler(View itemView) {
            super(itemView);
            mIvBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            houseName = (TextView) itemView.findViewById(R.id.tv_address);
            mAear = (TextView) itemView.findViewById(R.id.tv_area);
            mType = (TextView) itemView.findViewById(R.id.tv_type);
            mPrice = (TextView) itemView.findViewById(R.id.tv_price);
            mRegion = (TextView) itemView.findViewById(R.id.tv_region);
            mNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            roundRectLayout = (RoundRectLayout) itemView.findViewById(R.id.rl_round);
            roundRectLayout.setRoundMode(1);
            tvUnit = (TextView) itemView.findViewById(R.id.tv_unit);
            tvPriceUnit = (TextView) itemView.findViewById(R.id.tv_price_unit);
            tvPublisher = (TextView) itemView.findViewById(R.id.tv_publisher);
        }
    }

}
