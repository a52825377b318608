/*
 * Feeds a RecyclerView with one picture cell per URL in mPicList followed by a single footer cell,
 * and reports taps through the OnClick callback. getItemCount and getItemViewType agree that the
 * footer is always the last slot, so every other position indexes straight into the list.
 * isShowDel decides whether bound pictures show a delete icon, and grapNotifity removes a picture
 * and rebinds the rows after it.
 */
package com.welvaza.uclient.agent.main.index.adpter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class AquarterAgentDetailAdapter extends RecyclerView.Adapter {

    public boolean isEdit;

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    private Context mContext;
    private List<String> mPicList;

    public interface OnClick {
        void onFootClick();

        void onDelete(int pos);

        void onItemClick(List<String> list, int pos);
    }

    /**
     * Receives footer, delete and picture taps; it must be set through setOnFootClick before any
     * of them, because the listeners call it without a null check.
     */
    private OnClick onClick;
    /**
     * Read at bind time, so a change only shows on rows bound afterwards, for example after
     * setData or notifyDataSetChanged.
     */
    public boolean isShowDel;

    public final static int TYPE_FOOTER_VIEW = 1;
    /**
     * Holds the most recently inflated footer so isFootViewVisible can toggle it; until
     * onCreateViewHolder has built one, that call does nothing.
     */
    public View footerView;

    public OnClick getOnFootClick(){
        return onClick;
    }
    public void setOnFootClick(OnClick onClick){
        this.onClick = onClick;
    }


    public AquarterAgentDetailAdapter(Context context, List<String> list) {
        mContext = context;
        mPicList = list == null ? new ArrayList<>() : list;
    }

    /**
     * Unlike the constructor, null is not replaced by an empty list here, so getItemCount needs a
     * non-null list.
     */
    public void setData(List<String> list) {
        mPicList = list;
        notifyDataSetChanged();
    }

    public void isFootViewVisible(boolean isShow) {
        if (footerView != null) {
            footerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER_VIEW) {
            footerView = LayoutInflater.from(mContext).inflate(R.layout.adapter_foot_view, parent, false);
            return new FooterViewHolder(footerView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.agent_common_pic_item, parent, false);
            return new picHolder(view);
        }

    }

    /**
     * Listeners capture the position they were bound with, so after removing an item the rows from
     * that index to the end of the list are rebound. With 5 pictures, removing index 1 leaves 4
     * and refreshes positions 1 to 3; the footer, whose listener does not use position, is left
     * out.
     */
    public void grapNotifity(int position) {
        mPicList.remove(position);
        notifyItemRemoved(position);
        //刷新被删除的地方开始，以后每个item的位置
        notifyItemRangeChanged(position, (mPicList.size() - position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder != null) {
            if (holder instanceof picHolder) {
                picHolder pic = (picHolder) holder;
                pic.setmIvBg(mPicList.get(position));
                if (isShowDel) {
                    pic.mIvDel.setVisibility(View.VISIBLE);
                    pic.mIvDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClick.onDelete(position);
                        }
                    });
                } else {
                    pic.mIvDel.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick.onItemClick(mPicList, position);
                    }
                });

            } else if (holder instanceof FooterViewHolder) {

                FooterViewHolder footerView = (FooterViewHolder) holder;
                footerView.mIvDjsc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick.onFootClick();
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // True only when position equals the list size: with 3 pictures, positions 0 to 2 get the
        // default view type 0 and position 3 is the footer.
        if (position + 1 == mPicList.size() + 1)
            return TYPE_FOOTER_VIEW;     //底部样式
        else
            return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mPicList.size() + 1;
    }

    //图片Holder
    class picHolder extends RecyclerView.ViewHolder {
        public ImageView mIvBg;
        public ImageView mIvDel;

        public picHolder(View itemView) {
            super(itemView);
            mIvBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            mIvDel = (ImageView) itemView.findViewById(R.id.iv_del);
        }

        public void setmIvBg(String imgUrl) {
            ImgLoader.display(imgUrl, mIvBg);
        }
    }

    //底部Holder
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvDjsc;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mIvDjsc = (ImageView) itemView.findViewById(R.id.iv_djsc);
        }

    }
}
