/*
 * Shows sort options as a row of labels, exactly one of which is drawn with the selected
 * background. sortPosition starts at 0, so the first option is highlighted before any click. A
 * click stores the new index, reports it to the listener, then rebinds every row so the old and
 * new highlights both update.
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

public class SortItemAdapter extends RecyclerView.Adapter<SortItemAdapter.ViewHodler> {

    private Context context;
    private List<IndexConfigBean.DataBean.SortOrderBean> mList;
    /**
     * Index of the highlighted option. It is shared across all bindings and only changed by
     * clicks.
     */
    private int sortPosition = 0;

    public SortItemAdapter(Context context, List<IndexConfigBean.DataBean.SortOrderBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    private LayoutInflater inflater;
    private OnItemClickListenerNoBean onItemClickListenerNoBean;

    public OnItemClickListenerNoBean getOnItemClickListenerNoBean() {
        return onItemClickListenerNoBean;
    }

    public void setOnItemClickListenerNoBean(OnItemClickListenerNoBean onItemClickListenerNoBean) {
        this.onItemClickListenerNoBean = onItemClickListenerNoBean;
    }

    @NonNull
    @Override
    public SortItemAdapter.ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.common_adapter_item, parent, false);
        return new SortItemAdapter.ViewHodler(view);
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        private TextView mPrice;

        public ViewHodler(View itemView) {
            super(itemView);
            mPrice = itemView.findViewById(R.id.tv_price);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHodler holder, final int position) {
        // Each row compares its own position with sortPosition, so only one row matches at a time.
        if (sortPosition == position) {
            holder.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item_select));
        } else {
            holder.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPosition = position;
                // The listener is called without a null check, so it must be set before any row
                // can be clicked.
                onItemClickListenerNoBean.onItemClick(position);
                // A full refresh is needed because both the previously selected row and the new
                // one change background.
                notifyDataSetChanged();
            }
        });
        holder.mPrice.setText(mList.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


}
