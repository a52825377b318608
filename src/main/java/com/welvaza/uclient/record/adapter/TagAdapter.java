/*
 * Lists strings as tag chips in a RecyclerView, each with the same background, and reports the
 * tapped row's position through the tagItemOnclick callback. setData replaces the list reference
 * and redraws every row.
 */
package com.welvaza.uclient.record.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.R;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHodler> {

    private Context context;
    private List<String> mList;
    private LayoutInflater inflater;

    /**
     * The field and the interface share the name tagItemOnclick; the field holds the listener from
     * setTagItemOnclick and must be set before any tap, because clicks call it without a null
     * check.
     */
    private tagItemOnclick tagItemOnclick;

    public void setTagItemOnclick(TagAdapter.tagItemOnclick tagItemOnclick) {
        this.tagItemOnclick = tagItemOnclick;
    }

    public TagAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewHodler hodler = new ViewHodler(inflater.inflate(R.layout.tag_item, null, false));

        return hodler;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        // The background is reset on every bind, so every chip looks the same whichever holder is
        // reused.
        hodler.mTitle.setBackground(context.getResources().getDrawable(R.drawable.activity_city));
        hodler.mTitle.setText(mList.get(position));
        // The position is captured when the row is bound; setData's full redraw rebinds every row
        // and so refreshes it.
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagItemOnclick.tagOnclik(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        private TextView mTitle;

        public ViewHodler(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Receives the adapter position of the tapped tag.
     */
    public interface tagItemOnclick {
        public void tagOnclik(int posotion);
    }

}
