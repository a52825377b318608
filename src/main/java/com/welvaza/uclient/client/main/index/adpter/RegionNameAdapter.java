/*
 * Shows region names from RegionsBean in common_adapter_near rows, with one selected row in yellow
 * and the rest in black. The constructor sets the first selected index. A tap moves the selection
 * only when an OnItemClickListenerNoBean is set; the adapter then reports the tapped position and
 * redraws every row.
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

public class RegionNameAdapter extends RecyclerView.Adapter<RegionNameAdapter.ViewHodler> {

    private Context context;
    private List<IndexConfigBean.DataBean.RegionsBean> mList;
    private LayoutInflater inflater;
    private OnItemClickListenerNoBean onItemClickListenerNoBean;

    public OnItemClickListenerNoBean getOnItemClickListenerNoBean() {
        return onItemClickListenerNoBean;
    }

    public void setOnItemClickListenerNoBean(OnItemClickListenerNoBean onItemClickListenerNoBean) {
        this.onItemClickListenerNoBean = onItemClickListenerNoBean;
    }

    private String type;

    public RegionNameAdapter(Context context, List<IndexConfigBean.DataBean.RegionsBean> list,int regisionPosition) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
        this.regisionPosition = regisionPosition;
    }

    /**
     * Changes the selection without notifying. Rows already drawn keep their colours until they
     * are bound again.
     */
    public void setPositon(int position){
        this.regisionPosition = position;
    }
    /**
     * This initializer runs before the constructor body even though it is written after it, so the
     * index passed to the constructor replaces the 0.
     */
    private int regisionPosition = 0;
    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.common_adapter_near, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, final int position) {

        if (regisionPosition == position) {
            hodler.mPrice.setTextColor(context.getResources().getColor(R.color.yellow));
        } else {
            hodler.mPrice.setTextColor(context.getResources().getColor(R.color.black));
        }

        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a tap does nothing at all and the selection does not move.
                if (onItemClickListenerNoBean == null) {
                    return;
                }
                // The selection is stored before notifyDataSetChanged, so the redraw colours the
                // old row black and the tapped row yellow.
                regisionPosition = position;
                onItemClickListenerNoBean.onItemClick(position);
                notifyDataSetChanged();
            }
        });
        hodler.mPrice.setText(mList.get(position).getRegionName());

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
