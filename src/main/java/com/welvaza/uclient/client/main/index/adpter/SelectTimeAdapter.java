/*
 * Shows time slots in one of three styles. A slot is yellow with dark text when its value equals
 * selectTime and isSelectDay is true. On today, slots with available other than 1 get a gray
 * background and gray text. Every other slot is white with dark text. The public flags and
 * selectTime are set by the caller before a refresh. Clicks on today pass only available slots to
 * the listener; on other days every slot is passed.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.YykfBean;
import com.welvaza.uclient.client.main.index.inter.AdapterItemOnclik;

import java.util.ArrayList;

public class SelectTimeAdapter extends RecyclerView.Adapter<SelectTimeAdapter.ViewHodler> {

    private ArrayList<YykfBean.DataBean.TimeRangeList> mList;
    private LayoutInflater inflater;
    private Context context;
    private AdapterItemOnclik selectTimeAdapterItemOnclik;
    public String selectDate;
    public String selectTime;
    /**
     * When true, available values are checked for both styling and clicks; when false, every slot
     * is treated as open.
     */
    public boolean isToday = true;
    /**
     * False suppresses the highlight even when a slot value matches selectTime, for example while
     * another day's time is still stored.
     */
    public boolean isSelectDay = true;

    public SelectTimeAdapter(Activity context, ArrayList<YykfBean.DataBean.TimeRangeList> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    public void notiData(ArrayList<YykfBean.DataBean.TimeRangeList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * The notified range starts at the size taken before addAll.
     */
    public void addData(ArrayList<YykfBean.DataBean.TimeRangeList> mList) {
        int size = this.mList.size();
        this.mList.addAll(mList);
        this.notifyItemRangeInserted(size, mList.size());
    }

    public void setSelectTimeAdapterItemOnclik(AdapterItemOnclik selectTimeAdapterItemOnclik) {
        this.selectTimeAdapterItemOnclik = selectTimeAdapterItemOnclik;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.item_recyclerview_time, parent, false));
    }

    /**
     * Context.getDrawable(int) exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, final int position) {
        if (!TextUtils.isEmpty(selectTime)) {
            if (selectTime.equals(mList.get(position).getValue()) && isSelectDay) {
                holder.llBg.setBackground(context.getDrawable(R.drawable.shape_bg_radius_10_color_yellow));
                holder.tvDate.setTextColor(Color.parseColor("#333333"));
                holder.tvTime.setTextColor(Color.parseColor("#333333"));
            } else {
                // Example: isToday true and available 0 gives the gray style; the same slot on
                // another day is white.
                if (isToday && mList.get(position).getAvailable() != 1) {
                    holder.tvDate.setTextColor(Color.parseColor("#999999"));
                    holder.tvTime.setTextColor(Color.parseColor("#999999"));
                    holder.llBg.setBackground(context.getDrawable(R.drawable.shape_bg_radius_10_color_f5f5f5));
                } else {
                    holder.llBg.setBackground(context.getDrawable(R.drawable.shape_bg_radius_10_color_white));
                    holder.tvDate.setTextColor(Color.parseColor("#333333"));
                    holder.tvTime.setTextColor(Color.parseColor("#333333"));
                }
            }
        } else {
            // With no selected time, only the today and availability check decides the style.
            if (isToday && mList.get(position).getAvailable() != 1) {
                holder.tvDate.setTextColor(Color.parseColor("#999999"));
                holder.tvTime.setTextColor(Color.parseColor("#999999"));
                holder.llBg.setBackground(context.getDrawable(R.drawable.shape_bg_radius_10_color_f5f5f5));
            } else {
                holder.llBg.setBackground(context.getDrawable(R.drawable.shape_bg_radius_10_color_white));
                holder.tvDate.setTextColor(Color.parseColor("#333333"));
                holder.tvTime.setTextColor(Color.parseColor("#333333"));
            }
        }
        holder.tvDate.setText(mList.get(position).getText());
        holder.tvTime.setText(mList.get(position).getKey());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unavailable slot on today is ignored, so the listener only ever sees
                // selectable positions.
                if (isToday) {
                    if (mList.get(position).getAvailable() == 1) {
                        selectTimeAdapterItemOnclik.onItemClick(position, 0);
                    }
                } else {
                    selectTimeAdapterItemOnclik.onItemClick(position, 0);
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
        private LinearLayout llBg;

        public ViewHodler(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_time1);
            tvTime = itemView.findViewById(R.id.tv_time2);
            llBg = itemView.findViewById(R.id.ll_bg);
        }
    }

}
