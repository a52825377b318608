/*
 * Shows a list of image URLs as a RecyclerView of picture cells, loading each URL through
 * ImgLoader into the cell's iv_bg view. The list comes from the constructor or from setData. A tap
 * on any cell passes the whole current list and the tapped index to the OnClick set with
 * setOnClick, so the receiver gets both the pictures and the starting one.
 */
package com.welvaza.uclient.adapter;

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

public class AquarterDetailAdapter extends RecyclerView.Adapter<AquarterDetailAdapter.picHolder> {

    private Context mContext;
    private List<String> mPicList;
    private OnClick onClick;

    public OnClick getOnClick() {
        return onClick;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public AquarterDetailAdapter(Context mContext, List<String> picList) {
        this.mContext = mContext;
        // A null list becomes an empty one, so getItemCount returns 0 and nothing is bound.
        this.mPicList = picList==null?new ArrayList<String>():picList;
    }


    /**
     * Swaps the list reference and redraws every row at once, with no per-item diff or animation.
     */
    public void setData(List<String> picList) {
        this.mPicList = picList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public picHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_pic_item,parent,false);
        return new picHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull picHolder holder, final int position) {
        ImgLoader.display(mPicList.get(position),holder.mIvBg);
        // The listener is set again on each bind and captures that bind's position. It reads
        // mPicList only when tapped, so it hands over whichever list is current at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onItemClick(mPicList,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPicList.size();
    }


   public interface OnClick{
        void onItemClick(List<String> picList,int pos);
   }

    class picHolder extends RecyclerView.ViewHolder {
        public ImageView mIvBg;

        public picHolder(View itemView) {
            super(itemView);
            mIvBg = itemView.findViewById(R.id.iv_bg);
        }
    }
}
