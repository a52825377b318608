/*
 * Binds listing items into rows of a type-specific list, each showing the house name, area, a
 * layout summary, the price as returned, a thumbnail and a video-or-picture badge. Unlike
 * LeaseAdapter it needs no location and has no method for adding data. The list given at
 * construction is read by position on each bind. Tapping anywhere on a row passes its position and
 * the page set through setPage to the AdapterItemOnclik callback, which must be set before the
 * first tap.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.app.Activity;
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

public class LeaseTypeCommonActivityAdapter extends RecyclerView.Adapter<LeaseTypeCommonActivityAdapter.ViewHodler> {

    private LayoutInflater inflater;
    private ArrayList<VideoBean.DataBean.ListBean> mList;
    private Context context;
    private AdapterItemOnclik adapterItemOnclik;
    /**
     * Sent back with each click; it stays 0 until setPage is called.
     */
    private int mPage = 0;

    /**
     * The Activity is stored as a Context, which is used both for inflation and for resource
     * lookups during bind.
     */
    public LeaseTypeCommonActivityAdapter(Activity context, ArrayList<VideoBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setAdapterItemOnclik(AdapterItemOnclik adapterItemOnclik) {
        this.adapterItemOnclik = adapterItemOnclik;
    }

    public void setPage(int page) {
        mPage = page;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.adapter_lease_type_common_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHodler viewHodler, final int position) {
        if (mList.get(position).getHouseName() == null && "".equals(mList.get(position).getHouseName())) {
            viewHodler.houseName.setText("");
        } else {
            viewHodler.houseName.setText(mList.get(position).getHouseName());
        }
        // The area text is the same in all three branches and only the type line differs. "whole"
        // gives room, hall and bath counts, and "part" gives one of two bedroom labels chosen by
        // getBedroom equalling "master". Any other cate, including null, gives the office label.
        if ("whole".equals(mList.get(position).getCate())) {
            viewHodler.mAear.setText(mList.get(position).getArea() + "㎡");
            viewHodler.mType.setText(mList.get(position).getRoom() + "室" + mList.get(position).getRoomHalls() + "厅" + mList.get(position).getRoomBath() + "卫");
        } else if ("part".equals(mList.get(position).getCate())) {
            viewHodler.mAear.setText(mList.get(position).getArea() + "㎡");
            viewHodler.mType.setText("master".equals(mList.get(position).getBedroom()) ? "主卧" : "次卧");
        } else {
            viewHodler.mAear.setText(mList.get(position).getArea() + "㎡");
            viewHodler.mType.setText("办公");
        }
        // The price string is set as returned, without the currency and unit text that
        // LeaseAdapter adds.
        viewHodler.mPrice.setText(mList.get(position).getPrice());
        ImgLoader.display(mList.get(position).getThumbImage(), viewHodler.mIvBg);
        // The whole row is clickable here. The position is captured at bind time, but mPage is
        // read when the tap happens.
        viewHodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterItemOnclik.onItemClick(position, mPage);
            }
        });
        // Picks the video badge only for mediaType "video"; every other value, including null,
        // gets the picture badge.
        if ("video".equals(mList.get(position).getMediaType())) {
            viewHodler.mIvState.setBackground(context.getResources().getDrawable(R.mipmap.video_bz));
        } else {
            viewHodler.mIvState.setBackground(context.getResources().getDrawable(R.mipmap.pic));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the row's views once when it is inflated.
     */
    class ViewHodler extends RecyclerView.ViewHolder {

        private ImageView mIvBg, mIvState;
        private TextView mAear, mType;
        private TextView mPrice;
        private TextView houseName;
        private RoundRectLayout roundRectLayout;

        public ViewHodler(View itemView) {
            super(itemView);
            mIvBg = itemView.findViewById(R.id.iv_bg);
            houseName = itemView.findViewById(R.id.tv_address);
            mAear = itemView.findViewById(R.id.tv_area);
            mType = itemView.findViewById(R.id.tv_type);
            mPrice = itemView.findViewById(R.id.tv_price);
            mIvState = itemView.findViewById(R.id.iv_state);
            roundRectLayout = itemView.findViewById(R.id.rl_round);
            // The round mode is set once per inflated row, not on each bind.
            roundRectLayout.setRoundMode(1);
        }
    }
}
