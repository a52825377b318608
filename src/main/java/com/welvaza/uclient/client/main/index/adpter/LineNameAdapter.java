/*
 * Lists the stations of one metro line as text rows, colouring the chosen station yellow and the
 * others black. setData swaps in another line's stations and moves the mark back to the first row.
 * setPositon lets the host preset a choice. A tap moves the mark, reports the position through the
 * listener and then redraws all rows.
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
import com.welvaza.uclient.client.main.index.bean.IndexConfigBean;
import com.welvaza.uclient.inter.OnItemClickListenerNoBean;

import java.util.List;

public class LineNameAdapter extends RecyclerView.Adapter<LineNameAdapter.ViewHodler> {
    private LayoutInflater inflater;
    private Context context;
    private List<IndexConfigBean.DataBean.MetroLinesBean.StationsBean> mList;
    /**
     * Index of the highlighted station. Nothing checks it against the list size, so an index past
     * the end leaves no row highlighted.
     */
    private int metroStationPosition = 0;
    private OnItemClickListenerNoBean onItemClickListenerNoBean;

    public LineNameAdapter(Context context, List<IndexConfigBean.DataBean.MetroLinesBean.StationsBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    public OnItemClickListenerNoBean getOnItemClickListenerNoBean() {
        return onItemClickListenerNoBean;
    }

    public void setOnItemClickListenerNoBean(OnItemClickListenerNoBean onItemClickListenerNoBean) {
        this.onItemClickListenerNoBean = onItemClickListenerNoBean;
    }

    /**
     * Only stores the index and does not notify. The colour shows once rows are next bound.
     */
    public void setPositon(int positon) {
        metroStationPosition = positon;
    }

    /**
     * The mark is reset to 0 because an index from the previous station list may not fit the new
     * one.
     */
    public void setData(List<IndexConfigBean.DataBean.MetroLinesBean.StationsBean> list) {
        metroStationPosition = 0;
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.common_adapter_near, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHodler viewHodler, final int position) {
        // Both colours are set explicitly so a recycled holder drops an earlier highlight.
        if (metroStationPosition == position) {
            viewHodler.mPrice.setTextColor(context.getResources().getColor(R.color.yellow));
        } else {
            viewHodler.mPrice.setTextColor(context.getResources().getColor(R.color.black));
        }
        viewHodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other chip adapters, the listener runs before notifyDataSetChanged.
                // It already sees the new position stored, and it must be set before any tap.
                metroStationPosition = position;
                onItemClickListenerNoBean.onItemClick(position);
                notifyDataSetChanged();
            }
        });
        // The row text is the station's getStationName value.
        viewHodler.mPrice.setText(mList.get(position).getStationName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView mPrice;

        public ViewHodler(View itemView) {
            super(itemView);
            mPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
