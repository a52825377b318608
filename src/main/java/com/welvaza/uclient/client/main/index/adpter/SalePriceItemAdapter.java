/*
 * Shows sale price ranges as a single-choice list: the row at the selected index gets the
 * highlighted background and every other row the plain one. Tapping a row moves the selection,
 * redraws the whole list so the old highlight clears, and then reports the index to the listener
 * set through setOnItemClickListenerNoBean.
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

public class SalePriceItemAdapter extends RecyclerView.Adapter<SalePriceItemAdapter.ViewHodler> {
    private Context context;
    private LayoutInflater inflater;
    private List<IndexConfigBean.DataBean.SalePriceRangeBean> mList;
    /**
     * Index of the highlighted row. It starts at 0, so the first range appears selected before any
     * tap.
     */
    private int salePricePosition = 0;

    private OnItemClickListenerNoBean onItemClickListenerNoBean;

    public OnItemClickListenerNoBean getOnItemClickListenerNoBean() {
        return onItemClickListenerNoBean;
    }

    public void setOnItemClickListenerNoBean(OnItemClickListenerNoBean onItemClickListenerNoBean) {
        this.onItemClickListenerNoBean = onItemClickListenerNoBean;
    }

    public SalePriceItemAdapter(Context activity, List<IndexConfigBean.DataBean.SalePriceRangeBean> list) {
        this.context = activity;
        this.mList = list;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.common_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, final int position) {
        if (salePricePosition == position) {
            holder.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item_select));
        } else {
            holder.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time. notifyDataSetChanged rebinds every row,
                // and that is what removes the highlight from the previously selected one.
                salePricePosition = position;
                notifyDataSetChanged();
                // Only the index is passed to the listener, not the range bean.
                onItemClickListenerNoBean.onItemClick(position);
            }
        });

        holder.mPrice.setText(mList.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView mPrice;

        public ViewHodler(View itemView) {
            super(itemView);
            mPrice = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
