/*
 * Shows a row of selectable dates. The entry whose value equals selectDate has dark text and all
 * others are gray. notiData replaces the list and resets selectDate to the first entry's value. A
 * click on any date other than the current one reports its position to the listener. The adapter
 * never changes selectDate itself, so the caller must set it and refresh the rows.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.YykfBean;
import com.welvaza.uclient.client.main.index.inter.AdapterItemOnclik;

import java.util.ArrayList;

public class SelectDateAdapter extends RecyclerView.Adapter<SelectDateAdapter.ViewHodler> {

    private ArrayList<YykfBean.DataBean.DateListBean> mList;
    private LayoutInflater inflater;
    private Context context;
    private AdapterItemOnclik selectDateAdapterItemOnclik;
    /**
     * Public so the caller can move the selection; notiData overwrites it.
     */
    public String selectDate;

    public SelectDateAdapter(Activity context, ArrayList<YykfBean.DataBean.DateListBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectDateAdapterItemOnclik(AdapterItemOnclik selectDateAdapterItemOnclik) {
        this.selectDateAdapterItemOnclik = selectDateAdapterItemOnclik;
    }

    public void notiData(ArrayList<YykfBean.DataBean.DateListBean> mList) {
        this.mList = mList;
        // The new list must not be empty, since get(0) throws IndexOutOfBoundsException on an
        // empty list.
        selectDate = mList.get(0).getValue();
        notifyDataSetChanged();
    }

    public void addData(ArrayList<YykfBean.DataBean.DateListBean> mList) {
        int size = this.mList.size();
        // Appends into the current list, and the notified range starts at the old size.
        this.mList.addAll(mList);
        this.notifyItemRangeInserted(size, mList.size());
    }


    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.item_recyclerview_yykf_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, final int position) {
        // A null or empty selectDate leaves every row gray.
        if (!TextUtils.isEmpty(selectDate)) {
            if (selectDate.equals(mList.get(position).getValue())) {
                holder.tvDate.setTextColor(Color.parseColor("#333333"));
                holder.tvTime.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.tvDate.setTextColor(Color.parseColor("#999999"));
                holder.tvTime.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            holder.tvDate.setTextColor(Color.parseColor("#999999"));
            holder.tvTime.setTextColor(Color.parseColor("#999999"));
        }
        holder.tvDate.setText(mList.get(position).getText());
        holder.tvTime.setText(mList.get(position).getKey());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing while selectDate is empty, and a tap on the date that is
                // already selected is also ignored.
                if (!TextUtils.isEmpty(selectDate)) {
                    if (!selectDate.equals(mList.get(position).getValue())) {
                        // The second argument is always 0 here; only the position is meaningful.
                        selectDateAdapterItemOnclik.onItemClick(position,0);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView tvDate, tvTime;

        public ViewHodler(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

}
