/*
 * A single-selection list of client-group options, each shown as a tv_price label. clientPosition
 * marks the highlighted row and starts at 0, so the first row is highlighted before any tap. A tap
 * stores the row's position, reports it to OnItemClickListenerNoBean, and then redraws every row
 * so the old highlight clears and the new one appears.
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

/**
 * description 客户人群 adapter
 */
public class ClientItemAdapter extends RecyclerView.Adapter<ClientItemAdapter.ViewHodler> {

    private Context context;

    private LayoutInflater inflater;

    private List<IndexConfigBean.DataBean.ClientsBean> mList;

    private OnItemClickListenerNoBean onItemClickListenerNoBean;

    public OnItemClickListenerNoBean getOnItemClickListenerNoBean() {
        return onItemClickListenerNoBean;
    }

    public void setOnItemClickListenerNoBean(OnItemClickListenerNoBean onItemClickListenerNoBean) {
        this.onItemClickListenerNoBean = onItemClickListenerNoBean;
    }

    /**
     * Index of the highlighted row. It is not checked against the list size, so a value outside
     * the range leaves no row highlighted.
     */
    private int clientPosition =0;

    public ClientItemAdapter(Context context, List<IndexConfigBean.DataBean.ClientsBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.common_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        // Both branches are needed because holders are recycled. Without the else branch, a row
        // bound after the selection moved would keep the selected background.
        if (clientPosition==position){
            hodler.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item_select));
        }else {
            hodler.mPrice.setBackground(context.getResources().getDrawable(R.drawable.index_price_item));
        }
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list is redrawn after the callback, because both the previously
                // selected row and the newly selected row need new backgrounds. For example,
                // moving the selection from 0 to 2 changes rows 0 and 2. The listener must be set
                // before a tap, since it is called directly.
                clientPosition = position;
                onItemClickListenerNoBean.onItemClick(position);
                notifyDataSetChanged();
            }
        });
        hodler.mPrice.setText(mList.get(position).getText());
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
