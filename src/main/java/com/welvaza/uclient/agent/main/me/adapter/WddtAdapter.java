/*
 * Binds a feed of the user's own posts into a RecyclerView. Each row is either a video, shown as a
 * cover image with a play button, or an image gallery in a ViewPager with an "index / total"
 * indicator. Whether a row counts as liked is decided by checking whether the IDs stored under the
 * "videoprasieId" key contain the row's video ID. Play, long-press, like and delete taps go to the
 * OnItemContentClickListener, which must be set before the user can tap. A delete is reflected on
 * screen only after the caller calls delNotifity.
 */
package com.welvaza.uclient.agent.main.me.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.welvaza.uclient.agent.main.me.bean.WddtBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.wj.base.intent.PhotoPreviewIntent;
import com.wj.base.preview.PhotoPagerAdapter;
import com.wj.base.preview.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WddtAdapter extends RecyclerView.Adapter<WddtAdapter.AgentTopHolder> {
    /**
     * Every tap handler calls this listener without a null check, so it has to be set before rows
     * become tappable.
     */
    public OnItemContentClickListener onItemClickListener;

    public OnItemContentClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemContentClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Context mContext;
    private List<WddtBean.DataBean.ListBean> mList;

    public WddtAdapter(Context context, List<WddtBean.DataBean.ListBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the list reference rather than copying it, so later addData and delNotifity calls
     * change the caller's list.
     */
    public void setData(List<WddtBean.DataBean.ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, so that list must be mutable. For example, with 10
     * rows, adding 5 inserts them at 10 through 14 and notifies only that range.
     */
    public void addData(List<WddtBean.DataBean.ListBean> list) {
        int index = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(index, list.size());
    }

    @NonNull
    @Override
    public AgentTopHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_wddt_item, viewGroup, false);
        return new AgentTopHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentTopHolder holder, final int position) {
        holder.mTvNickname.setText(mList.get(position).getNickname());
        ImgLoader.display(mList.get(position).getAgentHeaderImg(), holder.mRiHead);
        // The liked state comes from a substring or collection check of the stored IDs against
        // this row's video ID. Both branches set the icon and the count color, so a recycled row
        // never keeps the previous row's look.
        if (SharedPreferencesUtil.getInstance().getLocalId("videoprasieId").contains(mList.get(position).getVideoId())) {
            holder.mIvPraise.setBackgroundResource(R.mipmap.house_detail_selected);
            holder.mTvCollecNum.setTextColor(Color.parseColor("#F15755"));
        } else {
            holder.mTvCollecNum.setTextColor(Color.parseColor("#E2E2E2"));
            holder.mIvPraise.setBackgroundResource(R.mipmap.video_prasise);
        }
        if ("video".equals(mList.get(position).getMediaType())) {
            holder.mRlVideo.setVisibility(View.VISIBLE);
            holder.mRlImgs.setVisibility(View.GONE);
            ImgLoader.display(mList.get(position).getCoverUrl(), holder.mIvCover);
        } else {
            holder.mRlVideo.setVisibility(View.GONE);
            holder.mRlImgs.setVisibility(View.VISIBLE);
            // Non-video rows split the comma-separated image string into pager pages, so
            // "a.jpg,b.jpg" gives two pages. An empty string gives an empty pager and a blank
            // indicator.
            if (!"".equals(mList.get(position).getImages())) {
                holder.paths = Arrays.asList(mList.get(position).getImages().split(","));
                holder.mPagerAdapter.setData(holder.paths);
                // The indicator uses the pager's current page on this holder, which bind does not
                // reset. A recycled pager left on page 2 of a three-image row therefore shows "3 /
                // 3".
                holder.mPreView.setText(mContext.getString(R.string.preview_image_index, holder.mViewPager.getCurrentItem() + 1, holder.paths.size()));
            } else {
                holder.paths = new ArrayList<>();
                holder.mPagerAdapter.setData(holder.paths);
                holder.mPreView.setText("");
            }
        }
        // An empty content string hides the text view so that it takes no space.
        if ("".equals(mList.get(position).getContent())) {
            holder.mTvContent.setVisibility(View.GONE);
        } else {
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mTvContent.setText(mList.get(position).getContent());
        }

        if ("".equals(mList.get(position).getPositionName())) {
            holder.mIvAddress.setVisibility(View.GONE);
            holder.mTvAddress.setVisibility(View.GONE);
        } else {
            holder.mIvAddress.setVisibility(View.VISIBLE);
            holder.mTvAddress.setVisibility(View.VISIBLE);
            holder.mTvAddress.setText(mList.get(position).getPositionName());
        }

        // The click captures the bind-time position and passes the list item at that index to the
        // listener.
        holder.mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(mList.get(position), position);
            }
        });

        holder.mTvTime.setText(mList.get(position).getUpdateTime());

        // Taps on a gallery photo open the full-screen preview of holder.paths. That field is read
        // when the tap happens, so the preview always uses the latest bound list.
        holder.mPagerAdapter.setPhotoViewClickListener(new PhotoPagerAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(int position) {
                ViewPicture(holder.paths, position);
            }
        });
        holder.mTvCollecNum.setText(mList.get(position).getLikes());
        // Returning false reports the long press as not consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onItemClickListener.onItemLongClick(position);
                return false;
            }
        });

        holder.mIvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the stored-ID check below, so the direction of the
                // toggle follows whatever the stored IDs hold once the listener returns.
                onItemClickListener.onPraiseClick(position);
                // The new count comes from the displayed text, not the bean. If the row is liked,
                // "3" becomes "2", and "0" stays at "0" because of the clamp. If it is not liked,
                // "3" becomes "4".
                int num = Integer.parseInt(holder.mTvCollecNum.getText().toString());
                if (SharedPreferencesUtil.getInstance().getLocalId("videoprasieId").contains(mList.get(position).getVideoId())) {
                    if (--num < 0) {
                        num = 0;
                    }
                    holder.mTvCollecNum.setText(String.valueOf(num));
                    holder.mIvPraise.setBackgroundResource(R.mipmap.video_prasise);
                    holder.mTvCollecNum.setTextColor(Color.parseColor("#E2E2E2"));
                } else {
                    holder.mTvCollecNum.setText(String.valueOf(++num));
                    holder.mIvPraise.setBackgroundResource(R.mipmap.house_detail_selected);
                    holder.mTvCollecNum.setTextColor(Color.parseColor("#F15755"));
                }
            }
        });

        holder.mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onDelClick(position);
            }
        });
    }

    /**
     * 点击删除后进行UI刷新
     */
    public void delNotifity(int position) {
        // Removes the item, animates its removal, then rebinds every later row. Those rows' click
        // handlers captured old positions, and the rebind refreshes them. With 5 rows, deleting
        // index 1 leaves 4 and rebinds indices 1 through 3.
        mList.remove(position);
        this.notifyItemRemoved(position);
        this.notifyItemRangeChanged(position, mList.size() - position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AgentTopHolder extends RecyclerView.ViewHolder {
        private RoundedImageView mRiHead;
        private TextView mTvNickname;
        private TextView mTvTime;
        private ImageView mIvAddress;
        private TextView mTvAddress;
        private TextView mDel;
        private ImageView mIvPlay;
        private RelativeLayout mRlVideo;
        private ImageView mIvCover;
        private RelativeLayout mRlImgs;
        private ImageView mIvPraise;
        private TextView mTvCollecNum;
        private TextView mTvContent;
        private TextView mPreView;
        private ViewPagerFixed mViewPager;
        /**
         * The empty list is the pager's initial data. onBindViewHolder replaces it on every
         * non-video row, with an empty list when the row has no images.
         */
        private List<String> paths = new ArrayList<>();
        private PhotoPagerAdapter mPagerAdapter;
        /**
         * Used only to set the pager's starting page in the constructor.
         */
        private int currentItem = 0;// 当前页脚

        public AgentTopHolder(@NonNull final View itemView) {
            super(itemView);
            mTvNickname = itemView.findViewById(R.id.tv_nickname);
            mRiHead = itemView.findViewById(R.id.ri_head);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvAddress = itemView.findViewById(R.id.tv_address);
            mDel = itemView.findViewById(R.id.tv_del);
            mIvPlay = itemView.findViewById(R.id.iv_play);
            mRlVideo = itemView.findViewById(R.id.rl_video);
            mRlImgs = itemView.findViewById(R.id.rl_images);
            mIvPraise = itemView.findViewById(R.id.iv_praise);
            mTvCollecNum = itemView.findViewById(R.id.tv_collect_num);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mPreView = itemView.findViewById(R.id.preview_content);
            mViewPager = itemView.findViewById(R.id.vp_photos);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mIvAddress = itemView.findViewById(R.id.iv_address);

            // The pager adapter is created once per holder and then given new data on each bind,
            // not rebuilt.
            mPagerAdapter = new PhotoPagerAdapter(mContext, paths);
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setCurrentItem(currentItem);
            // Keeps up to five pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(5);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // Refreshes the indicator on every scroll callback from getCurrentItem and the
                    // current size of paths. This keeps it in step during swipes without relying
                    // on onPageSelected.
                    mPreView.setText(mContext.getString(R.string.preview_image_index, mViewPager.getCurrentItem() + 1, paths.size()));

                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    public interface OnItemContentClickListener {
        void onItemClick(WddtBean.DataBean.ListBean reqData, int position); //点播放

        void onItemLongClick(int position);//长按条目

        void onDelClick(int position);//点删除

        void onPraiseClick(int position);//点赞
    }

    /**
     * 预览查看
     */
    private void ViewPicture(List<String> paths, int position) {
        // Opens the preview screen on the tapped index, with all paths of the row so the user can
        // swipe between them.
        PhotoPreviewIntent intent = new PhotoPreviewIntent(mContext);
        intent.setPhotoPaths(paths);
        intent.setCurrentItem(position);
        mContext.startActivity(intent);
    }
}
