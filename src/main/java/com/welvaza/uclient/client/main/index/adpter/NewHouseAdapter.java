/*
 * Shows a list of VideoBean.DataBean.ListBean entries as RecyclerView rows built from
 * adapter_new_house_activity. Each row gets a house name, a region label, a block name, an area, a
 * price with a separate unit label, a thumbnail, and a state icon chosen by media type. A row tap
 * is passed to the AdapterItemOnclik listener along with the row position and the page number last
 * given to setPage. The click handler calls the listener directly, so it must be set before rows
 * can be tapped. The list given to the constructor is kept by reference and read on every bind and
 * count.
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

public class NewHouseAdapter extends RecyclerView.Adapter<NewHouseAdapter.ViewHodler> {

    private Context context;
    private ArrayList<VideoBean.DataBean.ListBean> mList;
    private LayoutInflater inflater;

    public NewHouseAdapter(Activity context, ArrayList<VideoBean.DataBean.ListBean> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);

    }
/**
 * Page number sent with each click; it stays 0 until setPage is called.
 */
private  int mPage = 0;


    private AdapterItemOnclik adapterItemOnclik;

    public void setAdapterItemOnclik(AdapterItemOnclik adapterItemOnclik) {
        this.adapterItemOnclik = adapterItemOnclik;
    }

    /**
     * Nothing is redrawn here; the click lambdas read this field when the tap happens, so a new
     * page takes effect on the next tap without a rebind.
     */
    public void setPage(int page) {
        mPage = page;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.adapter_new_house_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, final int position) {
        String houseName = mList.get(position).getHouseName();

        if (houseName == null && "".equals(mList.get(position).getHouseName())) {
            hodler.houseName.setText("");
        } else {
            hodler.houseName.setText(mList.get(position).getHouseName());
        }
        // TextUtils.isEmpty is true for both null and "", so a missing region hides the label with
        // GONE (it takes no space) and its text is cleared.
        hodler.mRegion.setVisibility(TextUtils.isEmpty(mList.get(position).getRegionName()) ? View.GONE : View.VISIBLE);
        hodler.mRegion.setText(TextUtils.isEmpty(mList.get(position).getRegionName()) ? "" : mList.get(position).getRegionName());
        hodler.mNickname.setText(mList.get(position).getBlockName());
        // The area gets the square-metre sign appended, so an area of 89 shows as "89㎡".
        hodler.mAear.setText(mList.get(position).getArea()+"㎡");
        hodler.mPrice.setText(mList.get(position).getPrice());
        // The price and its unit "万" sit in two separate text views, so the unit is set here
        // rather than joined to the price.
        hodler.mTips.setText("万");
        ImgLoader.display(mList.get(position).getThumbImage(), hodler.mIvBg);
        // The lambda fixes the position at bind time but reads mPage at click time.
        hodler.itemView.setOnClickListener(view -> adapterItemOnclik.onItemClick(position, mPage));
        // Only the exact value "video" gets the video_bz background. Any other value, including
        // null, gets pic; calling equals on the literal keeps null from throwing.
        if ("video".equals(mList.get(position).getMediaType())){
            hodler.mIvState.setBackground(context.getResources().getDrawable(R.mipmap.video_bz));
        }else{
            hodler.mIvState.setBackground(context.getResources().getDrawable(R.mipmap.pic));
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView mIvBg,mIvState;
        private TextView houseName, mAear, mTips,mPrice,mRegion,mNickname;
        private RoundRectLayout roundRectLayout;

        public ViewHodler(View view) {
            super(view);
            mIvBg = view.findViewById(R.id.iv_bg);
            houseName = view.findViewById(R.id.tv_address);
            mAear = view.findViewById(R.id.tv_area);
            mPrice = view.findViewById(R.id.tv_price);
            mTips = view.findViewById(R.id.tv_tip2);
            mIvState = view.findViewById(R.id.iv_state);
            mRegion = view.findViewById(R.id.tv_region);
            mNickname = view.findViewById(R.id.tv_nickname);
            roundRectLayout = view.findViewById(R.id.rl_round);
            // Every holder sets round mode 1 on its rl_round container once, when it is created,
            // not on each bind.
            roundRectLayout.setRoundMode(1);
        }
    }
}
