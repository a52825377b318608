/*
 * Shows a list of VideoBean.DataBean.ListBean entries as RecyclerView cards built from
 * adapter_recommend_house_activity. Each card has a follower count, a media-type badge, a price
 * whose unit depends on the listing type, a room summary chosen by category, a thumbnail and the
 * house name. Tapping the image sends the position and the current page to the AdapterItemOnclik
 * listener. setData swaps the list and redraws all cards.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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

public class RecommendHouseAdapter extends RecyclerView.Adapter<RecommendHouseAdapter.ViewHodler> {

    private Context context;
    private ArrayList<VideoBean.DataBean.ListBean> mList;
    private LayoutInflater inflater;

    public RecommendHouseAdapter(Context context, ArrayList<VideoBean.DataBean.ListBean> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Page number sent with each click; it stays 0 until setPage is called and is read when the
     * click happens.
     */
    private int mPage = 0;


    private AdapterItemOnclik adapterItemOnclik;

    public void setAdapterItemOnclik(AdapterItemOnclik adapterItemOnclik) {
        this.adapterItemOnclik = adapterItemOnclik;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setData(ArrayList<VideoBean.DataBean.ListBean> list){
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.adapter_recommend_house_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, final int position) {
        // The hot count is followed by "人正在关注", so 12 shows as "12人正在关注".
        hodler.mTvSeeNum.setText(mList.get(position).getHot() + "人正在关注");

        if ("video".equals(mList.get(position).getMediaType())) {
            hodler.mIvPicBz.setBackgroundResource(R.mipmap.video_bz);
        } else {
            hodler.mIvPicBz.setBackgroundResource(R.mipmap.pic);
        }
        // Type "sale" gets the "万" unit and every other type gets "元/月". A sale price of 300 shows
        // "￥300万"; the same price on another type shows "￥300元/月".
        if ("sale".equals(mList.get(position).getType())) {
            hodler.mPrice.setText("￥" + mList.get(position).getPrice() + "万");
        } else {
            hodler.mPrice.setText("￥" + mList.get(position).getPrice() + "元/月");
        }


        // The category picks the summary format. "old" and "whole" both list rooms, halls and
        // baths, so 3, 2, 1 with area 95 gives "3室2厅1卫 | 95㎡". "new" gives "新房 | 95㎡". "part"
        // gives "主卧" only for bedroom "master" and "次卧" otherwise. Any other category, including
        // null, gives "办公 | 95㎡".
        if ("old".equals(mList.get(position).getCate())) {
            hodler.mRoomType.setText(mList.get(position).getRoom() + "室" + mList.get(position).getRoomHalls() + "厅" + mList.get(position).getRoomBath() + "卫 | " + mList.get(position).getArea() + "㎡");
        } else if ("new".equals(mList.get(position).getCate())) {
            hodler.mRoomType.setText("新房 | " + mList.get(position).getArea() + "㎡");

        } else if ("whole".equals(mList.get(position).getCate())) {
            hodler.mRoomType.setText(mList.get(position).getRoom()+ "室" + mList.get(position).getRoomHalls() + "厅" + mList.get(position).getRoomBath() + "卫 | " + mList.get(position).getArea() + "㎡");
        } else if ("part".equals(mList.get(position).getCate())) {
            hodler.mRoomType.setText(("master".equals(mList.get(position).getBedroom())?"主卧":"次卧")+ " | " + mList.get(position).getArea() + "㎡");
        } else {
            hodler.mRoomType.setText("办公 | " + mList.get(position).getArea() + "㎡");

        }

       ImgLoader.display(mList.get(position).getThumbImage(), hodler.mIvBg);

        hodler.mAddress.setText(mList.get(position).getHouseName());
        // Only the background image is clickable, not the whole card. The anonymous listener reads
        // mPage when it fires, not when it is bound.
        hodler.mIvBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterItemOnclik.onItemClick(position,mPage);
            }
        });
        // The corner radius of 10 is applied again on every bind.
        hodler.leaseRoundLayout.setCornerRadius(10);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView mIvPicBz, mIvBg;
        private TextView mTvSeeNum, mPrice,mRoomType,mAddress;
        private RoundRectLayout leaseRoundLayout;

        public ViewHodler(View view) {
            super(view);
            mIvPicBz = view.findViewById(R.id.iv_pic_video);
            mIvBg = view.findViewById(R.id.iv_must_bg);
            mTvSeeNum = view.findViewById(R.id.tv_see_num);
            mPrice = view.findViewById(R.id.tv_price);
            mRoomType = view.findViewById(R.id.tv_room_type);
            mAddress = view.findViewById(R.id.tv_address);
            leaseRoundLayout = view.findViewById(R.id.rr_lease_roundLayout);
        }
    }
}
