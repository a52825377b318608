/*
 * Shows RoomRangeBean texts as selectable RecyclerView chips built from common_adapter_item. The
 * selected chip gets the index_price_item_select background and the others get index_price_item. A
 * tap moves the selection to that position, passes the position to OnItemClickListenerNoBean, and
 * redraws every chip.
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

public class RoomItemAdapter extends RecyclerView.Adapter<RoomItemAdapter.ViewHodler> {

    private Context context;
    private List<IndexConfigBean.DataBean.RoomRangeBean> mList;
    private LayoutInflater inflater;
    private OnItemClickListenerNoBean onItemClickListenerNoBean;

    public OnItemClickListenerNoBean getOnItemClickListenerNoBean() {
        return onItemClickListenerNoBean;
    }

    public void setOnItemClickListenerNoBean(OnItemClickListenerNoBean onItemClickListenerNoBean) {
        this.onItemClickListenerNoBean = onItemClickListenerNoBean;
    }

    public RoomItemAdapter(Context context, List<IndexConfigBean.DataBean.RoomRangeBean> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The selection starts at the first chip. There is no setter, so only taps change it.
     */
    private int apartRoomPosition = 0;

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.common_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, final int position) {

        // The background is set in both branches because recycled holders may still carry the
        // selected drawable from another position.
        if (apartRoomPosition == position) {
            hodler.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item_select));
        } else {
            hodler.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item));
        }

        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so it has to be set before chips
                // can be tapped. The selection changes first and the full redraw comes last.
                apartRoomPosition = position;
                onItemClickListenerNoBean.onItemClick(position);
                notifyDataSetChanged();
            }
        });
        // The chip shows the bean's text in the tv_price view.
        hodler.mPrice.setText(mList.get(position).getText());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView mPrice;

        public ViewHodler(View view) {
            super(view);
            mPrice = view.findViewById(R.id.tv_price);
        }
    }
}
