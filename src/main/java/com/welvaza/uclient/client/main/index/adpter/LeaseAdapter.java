/*
 * Binds listing items into RecyclerView rows, each showing the distance from the user's location,
 * a media-type badge, a price, a layout summary, a thumbnail and the house name. The host must
 * call setLocation and set the click callback before rows are bound or tapped, because
 * onBindViewHolder parses the stored coordinates and a tap forwards the row position together with
 * the page from setPage. addData appends another page to the held list and notifies only the new
 * range, while notiData swaps in a new list and redraws every row.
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
import com.welvaza.uclient.client.main.index.inter.LeaseAdapterItemOnclik;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.DistanceUtil;
import com.welvaza.uclient.util.RoundRectLayout;

import java.util.ArrayList;

public class LeaseAdapter extends RecyclerView.Adapter<LeaseAdapter.ViewHodler> {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<VideoBean.DataBean.ListBean> mList;
    private LeaseAdapterItemOnclik mLeaseAdapterItemOnClick;
    /**
     * Forwarded unchanged with every item click; stays 0 until setPage is called.
     */
    private int mPage = 0;
    /**
     * Kept as text and parsed on every bind, so both must hold numeric strings before the first
     * row is bound.
     */
    private String lng, lat;

    public LeaseAdapter(Context context, ArrayList<VideoBean.DataBean.ListBean> mList) {
        this.context = context;
        // The list is held by reference, so addData also grows the caller's list.
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Takes latitude first and longitude second, the reverse of the order DistanceUtil receives
     * them in.
     */
    public void setLocation(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public void setLeaseAdapterItemOnclik(LeaseAdapterItemOnclik leaseAdapterItemOnclik) {
        this.mLeaseAdapterItemOnClick = leaseAdapterItemOnclik;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void addData(ArrayList<VideoBean.DataBean.ListBean> list) {
        // The start index is read before addAll so the notified range covers only the new rows:
        // with 10 rows and 5 added, items 10 to 14 are reported as inserted.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void notiData(ArrayList<VideoBean.DataBean.ListBean> list) {
        // Replaces the reference instead of copying, so later addData calls append to this new
        // list.
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.lease_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler viewHodler, final int position) {
        double myLng = Double.parseDouble(lng);
        double myLat = Double.parseDouble(lat);
        double itemLng = Double.parseDouble(mList.get(position).getLng());
        double itemLat = Double.parseDouble(mList.get(position).getLat());
        // Each point is passed to DistanceUtil as longitude then latitude, and the returned text
        // is shown as it is.
        String distance = DistanceUtil.GetDistance(myLng, myLat, itemLng, itemLat);
        viewHodler.mTvSeeNum.setText(distance);
        if ("video".equals(mList.get(position).getMediaType())) {
            viewHodler.mIvPicBz.setBackgroundResource(R.mipmap.video_bz);
        } else {
            viewHodler.mIvPicBz.setBackgroundResource(R.mipmap.pic);
        }
        // Only the "sale" type gets the first unit suffix; any other type, including null, gets
        // the monthly suffix.
        if ("sale".equals(mList.get(position).getType())) {
            viewHodler.mPrice.setText("￥" + mList.get(position).getPrice() + "万");
        } else {
            viewHodler.mPrice.setText("￥" + mList.get(position).getPrice() + "元/月");
        }
        ImgLoader.display(mList.get(position).getThumbImage(), viewHodler.mIvBg);
        // "whole" shows room, hall and bath counts plus area, and "part" shows one of two bedroom
        // labels chosen by whether getBedroom equals "master". Any other cate, including null,
        // falls to the office label.
        if ("whole".equals(mList.get(position).getCate())) {
            viewHodler.mRoomType.setText(mList.get(position).getRoom() + "室" + mList.get(position).getRoomHalls() + "厅" + mList.get(position).getRoomBath() + "卫 | " + mList.get(position).getArea() + "㎡");
        } else if ("part".equals(mList.get(position).getCate())) {
            viewHodler.mRoomType.setText((("master".equals(mList.get(position).getBedroom()) ? "主卧 | " : "次卧 | ") + mList.get(position).getArea()) + "㎡");
        } else {
            viewHodler.mRoomType.setText("办公 | " + mList.get(position).getArea() + "㎡");
        }

        viewHodler.mAddress.setText(mList.get(position).getHouseName());
        // The listener captures the position at bind time but reads mPage when tapped, so a later
        // setPage changes what existing rows report.
        viewHodler.mIvBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeaseAdapterItemOnClick.onItemClick(position, mPage);
            }
        });

        // The corner radius is applied again on every bind rather than once per holder.
        viewHodler.leaseRoundLayout.setCornerRadius(10);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each child view once per inflated row so that binding does not search the layout
     * again.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        private RoundRectLayout leaseRoundLayout;
        private TextView mTvSeeNum, mPrice, mRoomType, mAddress;
        private ImageView mIvPicBz, mIvBg;

        public ViewHodler(View itemView) {
            super(itemView);
            mIvPicBz = itemView.findViewById(R.id.iv_pic_video);
            mIvBg = itemView.findViewById(R.id.iv_must_bg);
            mTvSeeNum = itemView.findViewById(R.id.tv_see_num);
            mPrice = itemView.findViewById(R.id.tv_price);
            mRoomType = itemView.findViewById(R.id.tv_room_type);
            mAddress = itemView.findViewById(R.id.tv_address);
            leaseRoundLayout = itemView.findViewById(R.id.rr_lease_roundLayout);
        }
    }
}
