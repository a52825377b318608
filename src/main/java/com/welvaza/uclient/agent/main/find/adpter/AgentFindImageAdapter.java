/*
 * Shows a list of image URLs as rounded-corner cells and reports each tap by its cell index to an
 * onItemOnclikPosition listener. AgentCommunityAdapter creates one of these per row, with at most
 * three URLs, and sets the listener right after building it. The listener must be in place before
 * any cell is tapped.
 */
package com.welvaza.uclient.agent.main.find.adpter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.RoundRectLayout;

import java.util.List;

public class AgentFindImageAdapter extends RecyclerView.Adapter<AgentFindImageAdapter.ViewHodler> {
    private List<String> mList;
    private LayoutInflater inflater;
    private Context context;
    private onItemOnclikPosition onItemOnclikPosition;
    /**
     * Replaces the URL list and refreshes every cell.
     */
    public void setData(List<String> list){
        this.mList = list;
        notifyDataSetChanged();
    }
    public void setOnItemOnclikPosition(onItemOnclikPosition listener){
        onItemOnclikPosition = listener;
    }

    public AgentFindImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.mList = list;
         inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.find_adapter_image, parent, false);
        return new ViewHodler(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder,final int position) {
        ImgLoader.display(mList.get(position), holder.mBg);
        // The index reported is the position within this adapter's list, which may be a three-item
        // sublist of the post's images.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemOnclikPosition.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private RoundRectLayout mRrlayout;
        private ImageView mBg;

        /**
         * The corner radius is applied once when the holder is created, so recycled cells keep it
         * without being set again on each bind.
         */
        public ViewHodler(View inflate) {
            super(inflate);
            mBg = inflate.findViewById(R.id.iv_img);
            mRrlayout = inflate.findViewById(R.id.rr_layout);
            //设置圆角
            mRrlayout.setCornerRadius(10);
        }

    }

    public interface onItemOnclikPosition{
        void onItemClick(int i);
    }
}
