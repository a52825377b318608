/*
 * Shows distance choices as single-choice chips, using the same item layout and backgrounds as
 * LeasePriceItemAdapter. nearPosition marks the chosen row and starts at the first one. setPositon
 * can preset that mark without a redraw. A tap updates it, redraws all rows and reports the
 * position through OnItemClickListenerNoBean.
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

public class NearAdapter extends RecyclerView.Adapter<NearAdapter.ViewHodler> {

    private LayoutInflater inflater;
    private Context context;
    private List<IndexConfigBean.DataBean.DistancesBean> mList;
    /**
     * Index of the highlighted chip. Nothing checks it against the list size.
     */
    private int nearPosition = 0;
    private OnItemClickListenerNoBean onItemClickListenerNoBean;


    public NearAdapter(Context context, List<IndexConfigBean.DataBean.DistancesBean> mList) {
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
     * Only stores the index. The new background appears when rows are next bound.
     */
    public void setPositon(int positon) {
        nearPosition = positon;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.common_adapter_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHodler viewHodler, final int position) {
        // Every bind sets one of the two backgrounds, so a recycled holder loses an earlier
        // selection.
        if (nearPosition == position) {
            viewHodler.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item_select));
        } else {
            viewHodler.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item));
        }
        viewHodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time becomes the mark, all rows are redrawn, and
                // only then is the listener called. The listener must be set before the first tap.
                nearPosition = position;
                notifyDataSetChanged();
                onItemClickListenerNoBean.onItemClick(position);
            }
        });
        // The chip text is the distance bean's getText value.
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
