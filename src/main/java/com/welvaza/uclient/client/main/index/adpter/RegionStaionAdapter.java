/*
 * Shows block names from a region's BlockBean list in common_adapter_near rows, with the selected
 * block in yellow and the rest in black. The constructor sets the first selected index. setData
 * swaps in another block list and resets the selection. A tap moves the selection only when an
 * OnItemClickListenerNoBean is set; the adapter then reports the position and redraws all rows.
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

public class RegionStaionAdapter extends RecyclerView.Adapter<RegionStaionAdapter.ViewHodler> {

    private Context context;
    private List<IndexConfigBean.DataBean.RegionsBean.BlockBean> mList;
    private LayoutInflater inflater;
    private OnItemClickListenerNoBean onItemClickListenerNoBean;

    public OnItemClickListenerNoBean getOnItemClickListenerNoBean() {
        return onItemClickListenerNoBean;
    }

    public void setOnItemClickListenerNoBean(OnItemClickListenerNoBean onItemClickListenerNoBean) {
        this.onItemClickListenerNoBean = onItemClickListenerNoBean;
    }

    private String type;

    public RegionStaionAdapter(Context context, List<IndexConfigBean.DataBean.RegionsBean.BlockBean> list,int regisionStationPosition) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
        this.regisionStationPosition = regisionStationPosition;
    }

    /**
     * Resetting to 0 means the first block of the new list is highlighted, whatever was chosen in
     * the old one.
     */
    public void setData(List<IndexConfigBean.DataBean.RegionsBean.BlockBean> list) {
        this.mList = list;
        regisionStationPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Field initializers run before the constructor body, so the constructor's value replaces this
     * 0.
     */
    private int regisionStationPosition = 0;

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.common_adapter_near, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, final int position) {

        if (regisionStationPosition == position) {
            hodler.mPrice.setTextColor(context.getResources().getColor(R.color.yellow));
        } else {
            hodler.mPrice.setTextColor(context.getResources().getColor(R.color.black));
        }

        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a tap is ignored and the highlight stays where it was.
                if (onItemClickListenerNoBean == null) {
                    return;
                }
                // The selection is updated before the listener call and the full redraw, so the
                // listener runs while the new index is already stored.
                regisionStationPosition = position;
                onItemClickListenerNoBean.onItemClick(position);
                notifyDataSetChanged();
            }
        });
        hodler.mPrice.setText(mList.get(position).getBlockName());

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
