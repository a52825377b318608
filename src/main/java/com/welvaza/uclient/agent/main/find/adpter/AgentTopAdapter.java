/*
 * Binds headline items and picks one of two layouts, both present in every row, by counting the
 * comma-separated entries in the images string. One or two entries show the single-cover layout
 * with the item's cover image. Three or more show the list layout with a three-column grid of at
 * most three images, built with FindImageAdapter. A null images string shows the list layout with
 * the grid hidden. Every branch sets the visibility of both layouts, so a recycled row never shows
 * the layout left over from another item.
 */
package com.welvaza.uclient.agent.main.find.adpter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.bean.AgentTopBean;
import com.welvaza.uclient.client.main.find.adapter.FindImageAdapter;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.Arrays;
import java.util.List;

public class AgentTopAdapter extends RecyclerView.Adapter<AgentTopAdapter.AgentTopHolder> {
     private Context mContext;
     /**
      * Held by reference: setData swaps it out and addData appends into it, so it must support
      * addAll.
      */
     private List<AgentTopBean.DataBean.ListBean> mList;


    public AgentTopAdapter(Context context, List<AgentTopBean.DataBean.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setData(List<AgentTopBean.DataBean.ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Only the new range is announced. For example, 20 existing items plus 10 new ones gives
     * notifyItemRangeInserted(20, 10).
     */
    public void addData(List<AgentTopBean.DataBean.ListBean> list) {
        int oldposition = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(oldposition, list.size());
    }

    @NonNull
    @Override
    public AgentTopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_top_item, parent, false);
        return new AgentTopHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentTopHolder holder, int position) {

        // A null images string skips the counting below and falls to the list layout with no grid.
        if (mList.get(position).getImages() != null) {  //是否有内容
            // The entries are counted by splitting on commas. For example, "a.jpg,b.jpg" gives 2
            // and selects the single-cover layout, whose picture comes from getCoverImage rather
            // than from these entries.
            if (Arrays.asList(mList.get(position).getImages().split(",")).size() == 1 || Arrays.asList(mList.get(position).getImages().split(",")).size() == 2) {
                //一到两张图片
                holder.mRlOneLayout.setVisibility(View.VISIBLE);
                holder.mLlNoOneLayout.setVisibility(View.GONE);
                holder.mTvOneLlcs.setText(mList.get(position).getPublishDateString());   //浏览量
                holder.mTvOneData.setText(mList.get(position).getPublishDateString());    //时间
                holder.mTvOneDescri.setText(mList.get(position).getTitle());   //描述
                ImgLoader.display(mList.get(position).getCoverImage(),holder.mIvOneCover);
            } else {
                holder.mRlOneLayout.setVisibility(View.GONE);
                holder.mLlNoOneLayout.setVisibility(View.VISIBLE);
                holder.mTvNoOneLlcs.setText(mList.get(position).getPublishDateString());   //浏览量
                holder.mTvNoOneData.setText(mList.get(position).getPublishDateString());   //图片时间
                holder.mTvNoOneDescri.setText(mList.get(position).getTitle());  //描述
                //是否有图片
                if (Arrays.asList(mList.get(position).getImages().split(",")).size() == 0) {
                    //无图片 隐藏
                    holder.mRcImg.setVisibility(View.GONE);
                } else {
                    //有图片且大于2张
                    Log.e("TAG",mList.get(position).getImages());
                    // Reached when there are three or more entries. The layout manager and adapter
                    // are rebuilt on each bind, so a recycled row never shows the old item's
                    // images.
                    holder.mRcImg.setVisibility(View.VISIBLE);
                    holder.mRcImg.setLayoutManager(new GridLayoutManager(mContext, 3));
                    List<String> images = Arrays.asList(mList.get(position).getImages().split(","));
                    // Five entries show the first three through a subList view of the split array.
                    if (images.size() > 3) {
                        //显示前3张
                        FindImageAdapter findImageAdapter = new FindImageAdapter(mContext, images.subList(0, 3));
                        holder.mRcImg.setAdapter(findImageAdapter);
                    } else {
                        FindImageAdapter findImageAdapter = new FindImageAdapter(mContext, images);
                        holder.mRcImg.setAdapter(findImageAdapter);
                    }
                }
            }
        } else {
            // Both the cover layout and the grid are hidden here, because a recycled row may have
            // shown either one.
            holder.mRlOneLayout.setVisibility(View.GONE);
            holder.mLlNoOneLayout.setVisibility(View.VISIBLE);
            holder.mRcImg.setVisibility(View.GONE);
            // Cleared so that a reused row does not keep text from the item it last showed.
            holder.mTvNoOneLlcs.setText("");
            holder.mTvNoOneData.setText(mList.get(position).getPublishDateString());   //图片时间
            holder.mTvNoOneDescri.setText(mList.get(position).getTitle());  //描述

        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the views of both alternative layouts, so binding only toggles their visibility and
     * sets values.
     */
    class AgentTopHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlOneLayout;
        private LinearLayout mLlNoOneLayout;

        private TextView mTvOneData,mTvOneLlcs,mTvOneDescri,mTvNoOneDescri,mTvNoOneData,mTvNoOneLlcs;

        private ImageView mIvOneCover;


        private RecyclerView mRcImg;

        public AgentTopHolder(View inflate) {
            super(inflate);
            mRlOneLayout = inflate.findViewById(R.id.rl_only_one);  //一到两张图片布局
            mLlNoOneLayout = inflate.findViewById(R.id.ll_no_one);  //无图片  / 多张图片
            mTvOneLlcs = inflate.findViewById(R.id.tv_one_llcs);   //浏览量
            mTvOneData = inflate.findViewById(R.id.tv_one_data);  //时间
            mTvOneDescri = inflate.findViewById(R.id.tv_one_toutiao_descri);  //描述
            mIvOneCover = inflate.findViewById(R.id.iv_one_toutiao_bg);   //一个图片地址
            mRcImg = inflate.findViewById(R.id.rc_no_one_find_images);  //没一个图片的图片列表
            mTvNoOneDescri = inflate.findViewById(R.id.tv_no_one_toutiao_descri);   //描述
            mTvNoOneData = inflate.findViewById(R.id.tv_no_one_data);  //图片时间
            mTvNoOneLlcs = inflate.findViewById(R.id.tv_no_one_llcs);    //浏览量




        }
    }


}
