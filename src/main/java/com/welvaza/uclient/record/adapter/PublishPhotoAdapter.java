/*
 * Shows a list of image strings as thumbnails through ImgLoader and reports row taps by position
 * to an ItemOnclick callback. delete removes one entry and rebinds the rows after it so their
 * saved positions shift down, while setData swaps the whole list and redraws.
 */
package com.welvaza.uclient.record.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.List;

public class PublishPhotoAdapter extends RecyclerView.Adapter<PublishPhotoAdapter.ViewHodler> {

    private Context context;
    private List<String> mList;
    private LayoutInflater inflater;

    private RecyclerView recyclerView;
    private ItemOnclick tagItemOnclick;

    public void setTagItemOnclick(ItemOnclick tagItemOnclick) {
        this.tagItemOnclick = tagItemOnclick;
    }

    /**
     * Example: deleting index 1 from five items leaves four, and rows 1 to 3 are rebound (count 4
     * - 1 = 3), so their click listeners get the new positions.
     */
    public void delete(int pos) {
        mList.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos,mList.size()-pos);
    }

    public PublishPhotoAdapter(Context context, List<String> mList, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws every row; the old list is no longer used by this
     * adapter.
     */
    public void setData(List<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewHodler hodler = new ViewHodler(inflater.inflate(
                R.layout.adapter_publish_photo, null, false));
        return hodler;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        ImgLoader.display(mList.get(position), hodler.mPic);

        // Reports the position captured at bind time, which delete keeps current by rebinding the
        // later rows.
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagItemOnclick.Onclik(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        private ImageView mPic;

        public ViewHodler(View itemView) {
            super(itemView);
            mPic = itemView.findViewById(R.id.iv_pic);
        }
    }

    /**
     * Callbacks the host supplies for thumbnail actions, each given the row position.
     */
    public interface ItemOnclick {
        public void Onclik(int position);

        public void delete(int position);
    }



}
