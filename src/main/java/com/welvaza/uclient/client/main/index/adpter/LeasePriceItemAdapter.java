/*
 * Shows price-range options as a single-choice list of text chips. leasePricePosition marks the
 * chosen row and starts at the first one. Each bind picks the selected or normal background from
 * that mark. A tap moves the mark, redraws all rows and then reports the position to the listener.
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

public class LeasePriceItemAdapter extends RecyclerView.Adapter<LeasePriceItemAdapter.ViewHodler> {

    private LayoutInflater inflater;
    private Context context;
    private List<IndexConfigBean.DataBean.LeasePriceRangeBean> mList;
    /**
     * Index of the highlighted chip. It starts at 0 and only a tap changes it.
     */
    private int leasePricePosition = 0;
    private OnItemClickListenerNoBean onItemClickListener;

    public LeasePriceItemAdapter(Context context, List<IndexConfigBean.DataBean.LeasePriceRangeBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    public OnItemClickListenerNoBean getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListenerNoBean onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.common_adapter_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHodler viewHodler, final int position) {
        // All rows are rebound when the selection changes, so each bind sets one of the two
        // backgrounds to clear whatever a recycled holder showed.
        if (leasePricePosition == position) {
            viewHodler.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item_select));
        } else {
            viewHodler.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item));
        }
        viewHodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark is updated and a full redraw requested before the listener runs. The
                // listener must be set before the first tap.
                leasePricePosition = position;
                notifyDataSetChanged();
                onItemClickListener.onItemClick(position);
            }
        });
        // The chip text is the range bean's getText value, with no formatting added.
        viewHodler.mPrice.setText(mList.get(position).getText());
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
