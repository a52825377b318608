/*
 * Binds community posts into RecyclerView rows. Each row shows either a video cover or a
 * three-column grid of up to three images, plus the post's like state. The host supplies data
 * through the constructor, setData or addData. It must set an OnClickOrPraise listener before any
 * row is tapped, because every click handler calls that listener directly. Image taps arrive from
 * a nested AgentFindImageAdapter and are passed on together with the full split image list.
 * Whether a post is liked is read from the value stored under videoprasieId, and both binding and
 * the praise click test that same value.
 */
package com.welvaza.uclient.agent.main.find.adpter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.bean.AgentCommunityNewBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.List;

public class AgentCommunityAdapter extends RecyclerView.Adapter<AgentCommunityAdapter.AgentCommunityHolder> {
     private Context mContext;
     /**
      * Held by reference: setData swaps in the caller's list and addData appends into it, so the
      * list given must support addAll.
      */
     private List<AgentCommunityNewBean.DataBean.ListBean> mList;

    public OnClickOrPraise getOnClickOrPraise() {
        return onClickOrPraise;
    }

    public void setOnClickOrPraise(OnClickOrPraise onClickOrPraise) {
        this.onClickOrPraise = onClickOrPraise;
    }

    /**
     * Receives image, video and praise taps for every row; the click handlers call it without a
     * null check.
     */
    private OnClickOrPraise onClickOrPraise;


    public AgentCommunityAdapter(Context context, List<AgentCommunityNewBean.DataBean.ListBean> list) {
        this.mContext = context;
        mList = list;
    }



    /**
     * Replaces the whole list and rebinds every visible row.
     */
    public void setData(List<AgentCommunityNewBean.DataBean.ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Only the appended range is announced. For example, 10 existing items plus 5 new ones gives
     * notifyItemRangeInserted(10, 5), so the rows already on screen are not rebound.
     */
    public void addData(List<AgentCommunityNewBean.DataBean.ListBean> list) {
        int oldPosition = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(oldPosition, list.size());
    }

    @NonNull
    @Override
    public AgentCommunityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_community_item, parent, false);
        return new AgentCommunityHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AgentCommunityHolder holder, final int position) {
        ImgLoader.display(mList.get(position).getAgentHeaderImg(),holder.mRiHead);
        // Visibility is set in both branches because holders are recycled, and a row reused from
        // another post may still carry the opposite state.
        if (TextUtils.isEmpty(mList.get(position).getContent())){
          holder.mTvDescri.setVisibility(View.GONE);
        }else {
            holder.mTvDescri.setVisibility(View.VISIBLE);
            holder.mTvDescri.setText(mList.get(position).getContent());
        }
        holder.mTvNickName.setText(mList.get(position).getNickname());
        holder.mTvData.setText(mList.get(position).getUpdateTime());
        holder.mTvPraiseNum.setText(mList.get(position).getLikes());
        // Posts with no position name hide the whole address block instead of showing an empty
        // label.
        if (TextUtils.isEmpty(mList.get(position).getPositionName())){
            holder.llAddress.setVisibility(View.GONE);
        }else {
            holder.mTvAddress.setText(mList.get(position).getPositionName());
            holder.llAddress.setVisibility(View.VISIBLE);

        }
        // A post counts as liked when the stored videoprasieId value contains its video id. The
        // click handler below repeats this test to decide which way to toggle.
        if (SharedPreferencesUtil.getInstance().getLocalId("videoprasieId").contains(mList.get(position).getVideoId())){
            holder.mIvPraise.setBackgroundResource(R.mipmap.house_detail_selected);
            holder.mTvPraiseNum.setTextColor(Color.parseColor("#F15755"));

        }else {
            holder.mTvPraiseNum.setTextColor(Color.parseColor("#E2E2E2"));
            holder.mIvPraise.setBackgroundResource(R.mipmap.video_prasise);

        }
        // Only the exact media type "video" shows the cover; any other value, including null,
        // takes the image branch.
        if ("video".equals(mList.get(position).getMediaType())){ //视频
            holder.mRlVideo.setVisibility(View.VISIBLE);
            holder.mRcImages.setVisibility(View.GONE);
            //显示图片
            ImgLoader.display(mList.get(position).getCoverUrl(),holder.mIvCover);
            // The listener captures the position at bind time, so it reports the index the row had
            // when it was last bound.
            holder.mRlVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOrPraise.onVideoOnclick(position);
                }
            });
        }else { //图片
            holder.mRlVideo.setVisibility(View.GONE);
            if (mList.get(position).getImages()!=null){
                // The grid shows at most three images, but the click callback receives the whole
                // list. For example, "a,b,c,d" shows a, b and c, and a tap on the second cell
                // reports index 1 with all four entries.
                final List<String> images = Arrays.asList(mList.get(position).getImages().split(","));
                AgentFindImageAdapter adapter ;
                // A new layout manager and a new child adapter are built on every bind, so a
                // recycled row never keeps the previous post's images.
                holder.mRcImages.setLayoutManager(new GridLayoutManager(mContext,3));
                if (images.size()>3){
                    //如果集合大雨3 显示前三张
                    adapter = new AgentFindImageAdapter(mContext,images.subList(0,3));
                }else {
                    adapter = new AgentFindImageAdapter(mContext,images);
                }
                holder.mRcImages.setAdapter(adapter);
                holder.mRcImages.setVisibility(View.VISIBLE);
                adapter.setOnItemOnclikPosition(new AgentFindImageAdapter.onItemOnclikPosition() {
                    @Override
                    public void onItemClick(int i) {
                        onClickOrPraise.onImgOnclick(images,i);
                    }
                });
            }else {
                holder.mRcImages.setVisibility(View.GONE);
            }

        }
        // The callback is notified first, then the visible count and icon are flipped locally
        // without rebinding. The displayed text must parse as a plain integer. Un-liking is
        // clamped at zero: a shown "0" becomes -1, which is then shown as 0.
        holder.mIvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOrPraise.onPraise(position);
                String substring = holder.mTvPraiseNum.getText().toString();
                int praiseNum = Integer.parseInt(substring);
                //判断是否存在
                if (SharedPreferencesUtil.getInstance().getLocalId("videoprasieId").contains(mList.get(position).getVideoId())){
                    praiseNum -= 1;
                    int server;
                    if (praiseNum < 0){
                        server = 0;
                    }else {
                        server = praiseNum;
                    }
                    holder.mTvPraiseNum.setText(String.valueOf(server));
                    holder.mIvPraise.setBackgroundResource(R.mipmap.video_prasise);
                    holder.mTvPraiseNum.setTextColor(Color.parseColor("#E2E2E2"));
                }else {
                    praiseNum += 1;
                    holder.mTvPraiseNum.setText(String.valueOf(praiseNum));
                    holder.mIvPraise.setBackgroundResource(R.mipmap.house_detail_selected);
                    holder.mTvPraiseNum.setTextColor(Color.parseColor("#F15755"));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Looks up every child view once, so binding only sets values on the cached references.
     */
    class AgentCommunityHolder extends RecyclerView.ViewHolder {

        private   RoundedImageView mRiHead;
        private   TextView mTvNickName;
        private   TextView mTvData;
        private   TextView mTvAddress,mTvDescri,mTvPraiseNum;
        private LinearLayout llAddress;
        private   ImageView mIvCover,mIvPraise;
        private   RelativeLayout mRlVideo;
        private    RecyclerView mRcImages;

        public AgentCommunityHolder(View inflate) {
            super(inflate);
            mRiHead = inflate.findViewById(R.id.ri_head);  //头像
            mTvNickName = inflate.findViewById(R.id.tv_nickname);  //昵称
            mTvData = inflate.findViewById(R.id.tv_data);   //发布时间
            llAddress = inflate.findViewById(R.id.ll_address);     //地址
            mTvAddress = inflate.findViewById(R.id.tv_address);     //地址
            mTvDescri = inflate.findViewById(R.id.tv_descri);      //描述
            mTvPraiseNum = inflate.findViewById(R.id.tv_praise_num);   //点赞数
            mIvCover = inflate.findViewById(R.id.iv_bg);     //封面
            mIvPraise= inflate.findViewById(R.id.iv_praise);  //点赞
            mRlVideo= inflate.findViewById(R.id.rl_video);
            mRcImages = inflate.findViewById(R.id.rc_images);
        }
    }

    public interface OnClickOrPraise{
       void onImgOnclick(List<String> images, int position);
       void onPraise(int position);
       void onVideoOnclick(int position);
    }



}
