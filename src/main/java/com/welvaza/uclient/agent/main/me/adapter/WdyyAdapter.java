/*
 * Binds a list of appointment records to RecyclerView rows, one inflated adapter_wdyy_item per
 * record. Each bind fills the nickname and avatar, the house name, and a price whose unit depends
 * on the record's category. It then shows either a video cover or a swipeable image pager built
 * from the comma-separated cover string. Taps on the row, the video block or a pager photo report
 * onItemClick, while the chat and phone views report their own callbacks with the row's position.
 * setData replaces the list and redraws every row; addData appends and announces only the new
 * range.
 */
package com.welvaza.uclient.agent.main.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.bean.WdyyBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.wj.base.intent.PhotoPreviewIntent;
import com.wj.base.preview.PhotoPagerAdapter;
import com.wj.base.preview.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WdyyAdapter extends RecyclerView.Adapter<WdyyAdapter.AgentTopHolder> {
    /**
     * Every tap handler set in onBindViewHolder calls this directly, so it has to be set before
     * rows can be tapped.
     */
    public OnWdyyOnclickListener onWdyyOnclickListener;
    private Context mContext;
    /**
     * Backs getItemCount and every bind. addData appends into this same object, so a list handed
     * to the constructor or setData grows along with the adapter and has to support addAll.
     */
    private List<WdyyBean.DataBean.ListBean> mList;
    public void setOnWdyyOnclickListener(OnWdyyOnclickListener onWdyyOnclickListener) {
        this.onWdyyOnclickListener = onWdyyOnclickListener;
    }

    public WdyyAdapter(Context mContext, List<WdyyBean.DataBean.ListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Replaces the list and redraws every row, whereas addData only announces the appended range.
     */
    public void setData(List<WdyyBean.DataBean.ListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    //加载更多
    public void addData(List<WdyyBean.DataBean.ListBean> list) {
        // The size is read before addAll because it is the index of the first new item. With 10
        // rows and 5 new ones, positions 10 to 14 are reported as inserted, and existing rows are
        // not rebound.
        int position = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(position, list.size());
    }

    @NonNull
    @Override
    public AgentTopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_wdyy_item, parent, false);
        return new AgentTopHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentTopHolder holder, int position) {
        holder.mTvNickname.setText(mList.get(position).getNickname());
        ImgLoader.display(mList.get(position).getUserHeaderImg(), holder.mRiHead);
        holder.mTvHouseName.setText(mList.get(position).getHouseName());
        // "old", "whole" and "part" fill the house-number view. "old" and "new" show the price in
        // 万, and every other category shows it in 元/月.
        if ("old".equals(mList.get(position).getCate())) {//二手房
            holder.mTvDongshi.setVisibility(View.VISIBLE);
            holder.mTvPrice.setText("￥" + mList.get(position).getPrice() + "万");
            holder.mTvDongshi.setText(mList.get(position).getHouseNumber());
            holder.mTvArea.setText(mList.get(position).getArea() + "m²");
        } else if ("new".equals(mList.get(position).getCate())) {
            holder.mTvDongshi.setVisibility(View.GONE);
            holder.mTvPrice.setText("￥" + mList.get(position).getPrice() + "万");
            holder.mTvArea.setText(mList.get(position).getArea() + "m²");
        } else if ("whole".equals(mList.get(position).getCate())) {
            holder.mTvDongshi.setVisibility(View.VISIBLE);
            holder.mTvDongshi.setText(mList.get(position).getHouseNumber());
            holder.mTvPrice.setText("￥" + mList.get(position).getPrice() + "元/月");
            holder.mTvArea.setText(mList.get(position).getArea() + "m²");
        } else if ("part".equals(mList.get(position).getCate())) {
            holder.mTvDongshi.setVisibility(View.VISIBLE);
            holder.mTvDongshi.setText(mList.get(position).getHouseNumber());
            holder.mTvPrice.setText("￥" + mList.get(position).getPrice() + "元/月");
            holder.mTvArea.setText(mList.get(position).getArea() + "m²");
        } else {
            holder.mTvDongshi.setVisibility(View.GONE);
            holder.mTvPrice.setText("￥" + mList.get(position).getPrice() + "元/月");
            holder.mTvArea.setText(mList.get(position).getArea() + "m²");
        }
        // Only a media type equal to "video" shows the cover in the video block; any other value,
        // null included, gets the image pager.
        if ("video".equals(mList.get(position).getMediaType())) {
            holder.mRlVideo.setVisibility(View.VISIBLE);
            holder.mRlImgs.setVisibility(View.GONE);
            ImgLoader.display(mList.get(position).getCoverUrl(), holder.mIvCover);
        } else {
            holder.mRlVideo.setVisibility(View.GONE);
            holder.mRlImgs.setVisibility(View.VISIBLE);
            if(!"".equals(mList.get(position).getCoverUrl())){
                // The cover string is a comma-separated list of image URLs, one pager page each:
                // "a.jpg,b.jpg" gives two pages. An empty string clears the pager and counter.
                holder.paths = Arrays.asList(mList.get(position).getCoverUrl().split(","));
                // The holder's pager adapter is reused across binds, so its pages must be reset
                // here, or a recycled row would still show the previous record's photos.
                holder.mPagerAdapter.setData(holder.paths);  //重新设置数据
                // The counter passes the pager's current page plus one and the photo count as
                // format arguments: page 0 with 3 URLs gives 1 and 3.
                holder.mPreView.setText(mContext.getString(R.string.preview_image_index, (holder.mViewPager.getCurrentItem() + 1), holder.paths.size()));
            } else {
                holder.paths = new ArrayList<>();
                holder.mPagerAdapter.setData(holder.paths);
                holder.mPreView.setText("");
            }
        }
        // The date string and the time range are joined with no separator between them.
        holder.mTvYyTime.setText("预约时间:" + mList.get(position).getAppointedDateString() + mList.get(position).getTimeRange());
        // Listeners are replaced on every bind and capture this bind's position, so a recycled
        // holder reports its current record rather than the one it showed before.
        holder.mPagerAdapter.setPhotoViewClickListener(new PhotoPagerAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(int index) {
                onWdyyOnclickListener.onItemClick(mList.get(position), position);
            }
        });
        holder.mRlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWdyyOnclickListener.onItemClick(mList.get(position), position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWdyyOnclickListener.onItemClick(mList.get(position), position);
            }
        });
        // Chat and phone callbacks receive only the position, so the receiver looks the record up
        // itself.
        holder.mTvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWdyyOnclickListener.onChat(position);
            }
        });
        holder.mTvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWdyyOnclickListener.onPhoneClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 浏览图片
     */
    private void ViewPicture(List<String> list, int position) {
        // Opens the photo preview screen on list, starting at index position.
        PhotoPreviewIntent intent = new PhotoPreviewIntent(mContext);
        intent.setPhotoPaths(list);
        intent.setCurrentItem(position);
        mContext.startActivity(intent);
    }


    /**
     * Declared non-static so the constructor can use the adapter's mContext for the pager adapter
     * and the counter string.
     */
    class AgentTopHolder extends RecyclerView.ViewHolder {

        private TextView mTvNickname;
        private TextView mTvHouseName;
        private TextView mTvDongshi;
        private TextView mTvPrice;
        private RoundedImageView mRiHead;
        private ImageView mIvCover;
        private TextView mTvYyTime;
        private ImageView mIvPlay;
        private RelativeLayout mRlVideo;
        private RelativeLayout mRlImgs;
        private TextView mPreView;  //多图预览
        /**
         * Starts empty so the pager adapter has a list at construction; onBindViewHolder reassigns
         * it for each record.
         */
        private List<String> paths = new ArrayList<>();  //图片链接
        private ViewPagerFixed mViewPager;
        /**
         * Only used to put the pager on its first page when the holder is created.
         */
        private int currentItem = 0; //当前页
        private PhotoPagerAdapter mPagerAdapter;
        private TextView mTvArea;
        private TextView mTvChat;
        private TextView mTvPhone;

        public AgentTopHolder(View itemView) {
            super(itemView);
            mTvNickname = itemView.findViewById(R.id.tv_nickname);
            mTvHouseName = itemView.findViewById(R.id.tv_housename);
            mTvDongshi = itemView.findViewById(R.id.tv_dong_shi);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mRiHead = itemView.findViewById(R.id.ri_head);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvYyTime = itemView.findViewById(R.id.tv_yy_time);
            mIvPlay = itemView.findViewById(R.id.iv_play);
            mRlVideo = itemView.findViewById(R.id.rl_video);
            mRlImgs = itemView.findViewById(R.id.rl_images);
            mPreView = itemView.findViewById(R.id.preview_content);
            mViewPager = (ViewPagerFixed) itemView.findViewById(R.id.vp_photos);
            mTvArea = itemView.findViewById(R.id.tv_area);
            mTvChat = itemView.findViewById(R.id.tv_chat);
            mTvPhone = itemView.findViewById(R.id.tv_phone);

            mPagerAdapter = new PhotoPagerAdapter(mContext, paths);  //初始化适配器,数据后期设置
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setCurrentItem(currentItem);
            // Keeps up to five pages on each side of the current one alive, so swiping among a
            // record's photos does not rebuild them.
            mViewPager.setOffscreenPageLimit(5);
            //监听页面滑动
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Reads the holder's paths field at call time, so the count follows whatever
                    // list the latest bind assigned. The counter also updates while a drag is
                    // still in progress, not only when a page settles.
                    mPreView.setText(mContext.getString(R.string.preview_image_index, (mViewPager.getCurrentItem() + 1), paths.size()));

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }
    }

    /**
     * Row actions raised by the adapter; only onItemClick also hands over the record itself.
     */
    public interface OnWdyyOnclickListener {
        void onItemClick(WdyyBean.DataBean.ListBean mListBean, int position);

        void onPhoneClick(int position);

        void onChat(int position);
    }

}
