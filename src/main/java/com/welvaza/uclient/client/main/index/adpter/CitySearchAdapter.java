/*
 * Shows city entries by name and passes a tap on a row to OnItemClickListener, with that row's
 * entry and position. notifyDataSetChanged(List) swaps in a new list and redraws every row. The
 * listener must be set before any row is tapped, because onClick calls it directly.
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
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.inter.OnItemClickListener;

import java.util.List;

/**
 * description city search select adapter
 */
public class CitySearchAdapter extends RecyclerView.Adapter<CitySearchAdapter.ViewHodler> {

    private Context context;

    private LayoutInflater inflater;

    private List<CityBean.DataBean> mList;

    private OnItemClickListener onItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CitySearchAdapter(Context context, List<CityBean.DataBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so getItemCount and binding read that
     * list directly. An empty list yields zero rows.
     */
    public void notifyDataSetChanged(List<CityBean.DataBean> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.city_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        hodler.mTitle.setText(mList.get(position).getCityName());
        // A new listener is set on each bind and captures that bind's position, so a recycled row
        // reports the entry it was last bound to.
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(mList.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed in must be non-null, because its size is read here.
        return mList.size();
    }


    /**
     * Looks up the tv_name TextView once when the holder is created, so binding only sets its
     * text.
     */
    class ViewHodler extends RecyclerView.ViewHolder {

        private TextView mTitle;

        public ViewHodler(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_name);
        }
    }

}
