/*
 * Shows photo files in a RecyclerView, loading each image through ImgLoader and giving every item
 * a tap action and a delete button. Taps and deletions go to the ItemOnclick callback set through
 * setTagItemOnclick. The adapter keeps the list reference it is given, so deletions also change
 * the caller's list.
 */
package com.welvaza.uclient.record.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvaza.uclient.R;
import com.welvaza.uclient.glide.ImgLoader;

import java.io.File;
import java.util.List;

/**
 * Description: 拍照
 */
public class TakePhotoAdapter extends RecyclerView.Adapter<TakePhotoAdapter.ViewHodler> {
    private List<File> mList;
    private LayoutInflater inflater;
    private Context context;
    private ItemOnclick tagItemOnclick;
    private RecyclerView recyclerView;

    public void setTagItemOnclick(ItemOnclick tagItemOnclick) {
        this.tagItemOnclick = tagItemOnclick;
    }

    public interface ItemOnclick {
        void Onclik(int position);
        void delete(int position);
    }


    /**
     * Removes the item and rebinds every later item so their click listeners pick up new
     * positions; e.g. with 5 files, delete(1) leaves 4 and refreshes positions 1 to 3 (count 4 - 1
     * = 3).
     */
    public void delete(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mList.size() - position);
    }

    public TakePhotoAdapter(Context context, List<File> mList, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference rather than copying it, then redraws everything.
     */
    public void setData(List<File> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(List<File> list) {

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {

        return new ViewHodler(inflater.inflate(R.layout.adapter_take_photo, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler viewHodler, final int position) {
        // The position is fixed at bind time, so the listeners below depend on delete() rebinding
        // shifted items.
        ImgLoader.display(mList.get(position), viewHodler.mPic);
        viewHodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagItemOnclick.Onclik(position);
            }
        });
        viewHodler.mRlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is removed from the list first, then the callback gets the index it had
                // before removal.
                delete(position);
                tagItemOnclick.delete(position);
            }
        });
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView mPic;
        private RelativeLayout mRlDelete;

        public ViewHodler(View inflate) {
            super(inflate);
            mPic = inflate.findViewById(R.id.iv_pic);
            mRlDelete = inflate.findViewById(R.id.rl_delete);
        }
    }
}
