/*
 * Renders VideoBean listings as cards. Each card shows the house name, area, a type line chosen by
 * cate, an optional region chip, block name, price, thumbnail and a media-type badge. A tap
 * reports the row position together with mPage to AdapterItemOnclik, so the host can tell which
 * page the tapped row came from. mPage changes only through setPage. The click listener must be
 * set before any tap, because the lambda calls it directly.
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

/**
 * Description  :业主
 */
public class LeaseActivityAdapter extends RecyclerView.Adapter<LeaseActivityAdapter.ViewHodler> {

    private Context context;

    private LayoutInflater inflater;

    private ArrayList<VideoBean.DataBean.ListBean> mList;

    private AdapterItemOnclik adapterItemOnclik;

    /**
     * Page value passed with every tap. It starts at 0, and the adapter itself never changes it.
     */
    private int mPage = 0;

    public LeaseActivityAdapter(Activity context, ArrayList<VideoBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }


    public void setAdapterItemOnclik(AdapterItemOnclik adapterItemOnclik) {
        this.adapterItemOnclik = adapterItemOnclik;
    }

    /**
     * Does not redraw. The click lambda reads this field when the tap happens, so a later setPage
     * still affects rows that were bound earlier.
     */
    public void setPage(int page) {
        this.mPage = page;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LeaseActivityAdapter.ViewHodler(inflater.inflate(R.layout.adapter_lease_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LeaseActivityAdapter.ViewHodler hodler, int position) {
        // A null or empty name is set to "" explicitly, so a recycled card does not keep the
        // previous listing's name.
        if (mList.get(position).getHouseName() != null && !"".equals(mList.get(position).getHouseName())) {
            hodler.houseName.setText(mList.get(position).getHouseName());
        } else {
            hodler.houseName.setText("");
        }
        // Every branch sets the area, for example 45 gives "45㎡". "whole" adds a room line such as
        // "2室1厅1卫". "part" adds a bedroom label. Any other cate, including null, shows the office
        // label.
        if ("whole".equals(mList.get(position).getCate())) {
            //整租
            hodler.mAear.setText(mList.get(position).getArea() + "㎡");
            hodler.mType.setText(mList.get(position).getRoom() + "室" + mList.get(position).getRoomHalls() + "厅" + mList.get(position).getRoomBath() + "卫");
        } else if ("part".equals(mList.get(position).getCate())) {
            //合租
            hodler.mAear.setText(mList.get(position).getArea() + "㎡");
            // Bedroom "master" gives the master-bedroom label. Any other value, including null,
            // gives the secondary-bedroom label.
            hodler.mType.setText("master".equals(mList.get(position).getBedroom()) ? "主卧" : "次卧");
        }else {
            hodler.mAear.setText(mList.get(position).getArea() + "㎡");
            hodler.mType.setText("办公");
        }
        // An empty or null region hides the chip as GONE and clears its text. Otherwise the chip
        // is shown with the region name.
        hodler.mRegion.setVisibility(TextUtils.isEmpty(mList.get(position).getRegionName()) ? View.GONE : View.VISIBLE);
        hodler.mRegion.setText(!TextUtils.isEmpty(mList.get(position).getRegionName()) ? mList.get(position).getRegionName() : "");
        hodler.mNickname.setText(mList.get(position).getBlockName());
        hodler.mPrice.setText(mList.get(position).getPrice());
        ImgLoader.display(mList.get(position).getThumbImage(), hodler.mIvBg);

        // Position is fixed when the row is bound, but mPage is read from the field at tap time.
        hodler.itemView.setOnClickListener(view -> {
            adapterItemOnclik.onItemClick(position, mPage);
        });
        // mediaType "video" sets the video badge as the background. Any other value, including
        // null, sets the picture badge.
        if ("video".equals(mList.get(position).getMediaType())) {
            hodler.mIvState.setBackground(context.getResources().getDrawable(R.mipmap.video_bz));
        } else {
            hodler.mIvState.setBackground(context.getResources().getDrawable(R.mipmap.pic));
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView mIvBg;
        private TextView mAear;
        private TextView mType;
        private TextView mPrice;
        private ImageView mIvState;
        private TextView mRegion;
        private TextView mNickname;
        private RoundRectLayout roundRectLayout;
        private TextView houseName;

        public ViewHodler(View itemView) {
            super(itemView);
            mIvBg = itemView.findViewById(R.id.iv_bg);
            houseName = itemView.findViewById(R.id.tv_address);
            mAear = itemView.findViewById(R.id.tv_area);
            mType = itemView.findViewById(R.id.tv_type);
            mPrice = itemView.findViewById(R.id.tv_price);
            mIvState = itemView.findViewById(R.id.iv_state);
            mRegion = itemView.findViewById(R.id.tv_region);
            mNickname = itemView.findViewById(R.id.tv_nickname);
            roundRectLayout = itemView.findViewById(R.id.rl_round);
            // The round mode is set once when the holder is created, not on each bind.
            // roundRectLayout is not touched again in binding.
            roundRectLayout.setRoundMode(1);
        }
    }
}
