/*
 * Renders saved listings (VideoBean entries) as cards showing a thumbnail, a watcher count, a
 * price, the room layout and the house name, plus a media-type badge. An overlay appears on
 * listings whose disable flag is "1". The host supplies the list and an AdapterOnItemOnclick.
 * Tapping the thumbnail calls onItemClick for an active listing or onItemDel for a disabled one,
 * passing only the row index, so the host looks the entry up in its own list.
 */
package com.welvaza.uclient.client.main.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.RoundRectLayout;

import java.util.ArrayList;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.ViewHodler> {
    private  Context context;
    private ArrayList<VideoBean.DataBean.ListBean>  mList;
    private  LayoutInflater  inflater;
    private  int mPage = 0;
    private  AdapterOnItemOnclick adapterOnItemOnclick;
    /**
     * Both callbacks receive the bound position; which one fires depends on the entry's disable
     * flag at tap time.
     */
    public interface AdapterOnItemOnclick {
        void   onItemClick(int position);
        void   onItemDel(int position);
    }
    public void setAdapterOnItemOnclick(AdapterOnItemOnclick adapterOnItemOnclick) {
        this.adapterOnItemOnclick = adapterOnItemOnclick;
    }

    public void setPage(int page) {
        this.mPage = page;
    }
    /**
     * Keeps the list reference without copying entries, then redraws all rows.
     */
    public void notiData(ArrayList<VideoBean.DataBean.ListBean> list){
        this.mList =list;
        notifyDataSetChanged();
    }

    public CollectAdapter(Activity context, ArrayList<VideoBean.DataBean.ListBean> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.adpter_collect_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, final int position) {

            // Fetched once and captured by the thumbnail listener, so a tap acts on the same
            // object that was bound.
            final VideoBean.DataBean.ListBean listBean = mList.get(position);

            holder.mTvSeeNum.setText(listBean.getHot()+"人正在关注");
            // Only the exact mediaType "video" gets the video badge; any other value, including
            // null, gets the picture badge.
            if ("video".equals(listBean.getMediaType())){
                //显示视频播放按钮
                holder.mIvPicBz.setBackgroundResource(R.mipmap.video_bz);
            }else {
                //显示图片
                holder.mIvPicBz.setBackgroundResource(R.mipmap.pic);
            }

            // A "sale" listing is priced in 万, that is units of ten thousand yuan; every other
            // type shows a monthly rent. Example: a price of 150 shows "￥150万" for a sale and
            // "￥150元/月" for a rental.
            if ("sale".equals(listBean.getType())){
                holder.mPrice.setText("￥"+listBean.getPrice()+"万");
            }else {
                holder.mPrice.setText("￥"+listBean.getPrice()+"元/月");
            }

            // The overlay is shown only when disable is exactly "1". Its two labels are set on
            // every bind, whether or not it is visible.
            holder.rlBreakRule.setVisibility(listBean.getDisable().equals("1")?View.VISIBLE:View.GONE);
            holder.mTvBreakRule.setText("房源已下架");
            holder.mTvBreakRuleTip.setText("无法查看");
            ImgLoader.display(listBean.getThumbImage(),holder.mIvBg);
            // Example: room 3, halls 2, bath 1 and area 89 give "3室2厅1卫 | 89㎡".
            holder.mRoomType.setText(listBean.getRoom()+"室"+listBean.getRoomHalls()+"厅"+listBean.getRoomBath()+"卫 | "+listBean.getArea()+"㎡");
            holder.mAddress.setText(listBean.getHouseName());

            // Only the thumbnail image reacts to taps; the listener must be set beforehand, as it
            // is called without a check.
            holder.mIvBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!listBean.getDisable().equals("1")){
                        adapterOnItemOnclick.onItemClick(position);
                    }else {

                        adapterOnItemOnclick.onItemDel(position);

                    }

                }
            });
            // The corner radius is applied on every bind to the rounded container around the card.
            holder.roundRectLayout.setCornerRadius(10);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder{
        private  ImageView mIvPicBz;
        private  RelativeLayout rlBreakRule;
        private  ImageView mIvBg;
        private  TextView  mTvSeeNum;
        private  TextView  mPrice;
        private  TextView mRoomType;
        private  TextView mAddress;
        private RoundRectLayout  roundRectLayout;
        private  TextView  mTvBreakRuleTip,mTvBreakRule;

        public ViewHodler(View view) {
            super(view);
            mIvPicBz = view.findViewById(R.id.iv_pic_video);
            rlBreakRule = view.findViewById(R.id.layout_break_rule);
            mIvBg = view.findViewById(R.id.iv_must_bg);
            mTvSeeNum = view.findViewById(R.id.tv_see_num);
            mPrice = view.findViewById(R.id.tv_price);
            mRoomType = view.findViewById(R.id.tv_room_type);
            mAddress = view.findViewById(R.id.tv_address);
            mTvBreakRuleTip = view.findViewById(R.id.tv_break_rule_tip);
            mTvBreakRule = view.findViewById(R.id.tv_break_rule);
            roundRectLayout = view.findViewById(R.id.must_see_roundLayout);

        }
    }
}
