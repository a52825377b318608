/*
 * Shows a list of strings as tag labels, one tag_item row per string, with the text placed in
 * tv_title. Data arrives through the constructor or setData, and rows have no click handling.
 */
package com.welvaza.uclient.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {

    private Context mContext;
    private List<String> mTagList;

    public TagAdapter(Context context, List<String> tagList) {
        this.mContext = context;
        // A null list is replaced by an empty one, so the adapter reports zero rows.
        this.mTagList = tagList == null ? new ArrayList<String>() : tagList;

    }


    /**
     * Replaces the reference and redraws all rows at once rather than item by item.
     */
    public void setData(List<String> tagList) {
        this.mTagList = tagList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, parent, false);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        holder.mTvTagName.setText(mTagList.get(position));
    }

    @Override
    public int getItemCount() {
        return mTagList.size();
    }


    /**
     * Looks up the tv_title view once when the holder is created, so each bind only sets its text.
     */
    class TagHolder extends RecyclerView.ViewHolder {
        public TextView mTvTagName;

        public TagHolder(View itemView) {
            super(itemView);
            mTvTagName = itemView.findViewById(R.id.tv_title);
        }
    }
}
