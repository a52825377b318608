/*
 * Displays a list of image URLs as picture cells in the common_pic_item layout, loading each URL
 * into iv_bg with ImgLoader. Data comes from the constructor or from setData, and rows are only
 * bound: no click is routed to any callback.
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

public class RoomTypeAdapter extends RecyclerView.Adapter<RoomTypeAdapter.picHolder> {

    private Context mContext;
    private List<String> mPicList;

    public RoomTypeAdapter(Context context, List<String> picList) {
        this.mContext = context;
        // Null is turned into an empty list, so the adapter starts with zero rows.
        this.mPicList = picList == null ? new ArrayList<String>() : picList;

    }


    /**
     * Replaces the list reference and requests a full redraw. Later edits to the passed list show
     * only after another notify call.
     */
    public void setData(List<String> picList) {
        this.mPicList = picList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public picHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_pic_item, parent, false);
        return new picHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull picHolder holder, int position) {
        ImgLoader.display(mPicList.get(position), holder.mIvBg);
    }

    @Override
    public int getItemCount() {
        return mPicList.size();
    }


    class picHolder extends RecyclerView.ViewHolder {
        public ImageView mIvBg;

        public picHolder(View itemView) {
            super(itemView);
            mIvBg = itemView.findViewById(R.id.iv_bg);
        }
    }
}
