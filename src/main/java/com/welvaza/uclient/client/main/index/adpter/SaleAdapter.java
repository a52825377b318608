/*
 * Binds house listings to RecyclerView rows, each showing a thumbnail, the distance from a set
 * location, a price, the room layout, the house name and a publisher badge. The adapter keeps the
 * caller's list object: addData appends to that same list and notifies only the new range, while
 * notiData swaps in another list and redraws everything. setLocation must supply numeric latitude
 * and longitude strings before any row binds. A tap on a thumbnail is forwarded with the item
 * position and the page given by setPage.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.index.inter.AdapterItemOnclik;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.DistanceUtil;

import java.util.ArrayList;

public class SaleAdapter extends RecyclerView.Adapter<SaleAdapter.ViewHodler> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<VideoBean.DataBean.ListBean> mList;
    private AdapterItemOnclik saleAdapterItemOnclik;
    /**
     * Page number passed back with every thumbnail click alongside the position; it stays 0 until
     * setPage is called.
     */
    private int mPage = 0;


    private String lat;
    private String lng;

    public void setSaleAdapterItemOnclik(AdapterItemOnclik saleAdapterItemOnclik) {
        this.saleAdapterItemOnclik = saleAdapterItemOnclik;
    }

    public SaleAdapter(Activity activity, ArrayList<VideoBean.DataBean.ListBean> list) {
        this.context = activity;
        this.mList = list;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setLocation(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    /**
     * Keeps the reference instead of copying it, so later addData calls append to this new list.
     */
    public void notiData(ArrayList<VideoBean.DataBean.ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and notifies only the new range, so existing rows are not rebound. With 10
     * rows and 5 new items, length is 10 and positions 10 to 14 are announced as inserted.
     */
    public void addData(ArrayList<VideoBean.DataBean.ListBean> list) {
        int length = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(length, list.size());
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.sale_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, final int position) {
        // Rows are recycled, so each visibility and text set below covers every branch; otherwise
        // a row would keep state from its previous item.
        final VideoBean.DataBean.ListBean bean = mList.get(position);
        //没有视频是隐藏
        if (TextUtils.isEmpty(bean.getVideoId())) {
            holder.llDistance.setVisibility(View.GONE);
            holder.rlPrice.setVisibility(View.GONE);
            holder.mRoomType.setVisibility(View.GONE);
        } else {
            // llDistance stands in for all three views, because the branches above always change
            // them together.
            if (holder.llDistance.getVisibility() != View.VISIBLE) {
                holder.llDistance.setVisibility(View.VISIBLE);
                holder.rlPrice.setVisibility(View.VISIBLE);
                holder.mRoomType.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 计算距离
         */
        holder.mTvSeeNum.setText(DistanceUtil.GetDistance(Double.parseDouble(lng), Double.parseDouble(lat),
                Double.parseDouble(bean.getLng()), Double.parseDouble(bean.getLat())));

        // A listing whose cate is "new" never shows a publisher badge, whatever its role. Other
        // listings get a yellow owner-published badge for role user, a green owner-verified badge
        // for authenticate, and none otherwise.
        if(bean.getCate().equals("new")){
            holder.tvPublisher.setVisibility(View.GONE);
        } else {
            if ("user".equals(bean.getRole())) {
                holder.tvPublisher.setVisibility(View.VISIBLE);
                holder.tvPublisher.setText("业主发布");//#f7d048
                holder.tvPublisher.setBackgroundResource(R.drawable.shape_radius_2_color_f7d048);
            } else if ("authenticate".equals(bean.getRole())) {
                holder.tvPublisher.setVisibility(View.VISIBLE);
                holder.tvPublisher.setText("业主认证");//#71d9a3
                holder.tvPublisher.setBackgroundResource(R.drawable.shape_radius_2_color_71d9a3);
            } else {
                holder.tvPublisher.setVisibility(View.GONE);
            }
        }

        // A sale price is shown in units of ten thousand yuan and any other type as a monthly
        // rent. Price 120 with type sale reads ￥120万; price 3000 with another type reads ￥3000元/月.
        if ("sale".equals(mList.get(position).getType())) {
            holder.mPrice.setText("￥" + bean.getPrice() + "万");
        } else {
            holder.mPrice.setText("￥" + bean.getPrice() + "元/月");
        }

        ImgLoader.displayNoStrategy(bean.getThumbImage(),holder.mIvBg);
        // Builds text such as 3室2厅1卫 | 89㎡ from the rooms, halls, baths and area.
        holder.mRoomType.setText(bean.getRoom() + "室" + bean.getRoomHalls() + "厅" + bean.getRoomBath()
                + "卫 | " + bean.getArea() + "㎡");
        holder.mAddress.setText(bean.getHouseName());

        // The lambda captures the position at bind time and passes it with mPage to the listener
        // set through setSaleAdapterItemOnclik.
        holder.mIvBg.setOnClickListener(view -> saleAdapterItemOnclik.onItemClick(position, mPage));
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        public ImageView mIvBg;
        public TextView mTvSeeNum;
        public TextView mRoomType;
        public TextView mPrice;
        public TextView mAddress;
        public TextView tvPublisher;
        public LinearLayout llDistance;
        public RelativeLayout rlPrice;

        public ViewHodler(View itemView) {
            super(itemView);
            tvPublisher = (TextView) itemView.findViewById(R.id.tv_publisher);
            mIvBg = (ImageView) itemView.findViewById(R.id.iv_must_bg);
            mTvSeeNum = (TextView) itemView.findViewById(R.id.tv_see_num);
            mPrice = (TextView) itemView.findViewById(R.id.tv_price);
            mRoomType = (TextView) itemView.findViewById(R.id.tv_room_type);
            mAddress = (TextView) itemView.findViewById(R.id.tv_address);
            llDistance = (LinearLayout) itemView.findViewById(R.id.ll_distance);
            rlPrice = (RelativeLayout) itemView.findViewById(R.id.rl_price);
        }
    }
}
