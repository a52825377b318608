/*
 * Lists past search strings, one per row. A tap passes the row's string and position to
 * OnItemClickListener. notifyDataSetChanged(List) swaps in a new list reference and redraws every
 * row. The listener must be set before any tap.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.inter.OnItemClickListener;

import java.util.List;

/**
 * description history search adapter
 */
public class HistorySearchAdapter extends RecyclerView.Adapter<HistorySearchAdapter.ViewHodler> {

    private Context context;

    private LayoutInflater inflater;

    private List<String> mList;

    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HistorySearchAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference rather than copying it, so later changes to the caller's list show up
     * on the next redraw. An empty list yields zero rows.
     */
    public void notifyDataSetChanged(List<String> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.history_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        hodler.mTitle.setText(mList.get(position));
        // The lambda is rebuilt on each bind and captures that bind's position and the string it
        // reads at tap time.
        hodler.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(mList.get(position), position));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read here.
        return mList.size();
    }


    class ViewHodler extends RecyclerView.ViewHolder {

        private TextView mTitle;

        public ViewHodler(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_name);
        }
    }

}
