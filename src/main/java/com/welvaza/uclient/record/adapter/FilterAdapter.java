/*
 * A fixed list of filter choices built from two parallel arrays: names for the labels, and
 * drawable ids stored in each FilterBean with its index as the id. The selection is a single
 * index. setPosition rebinds the old and the new row, and a click sets the selection and then
 * passes the bean and position to the listener.
 */
package com.welvaza.uclient.record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.inter.OnItemClickListener;
import com.welvaza.uclient.record.bean.FilterBean;
import com.welvaza.uclient.util.DpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The beauty panel's filters by name: item 0 (id 0) is "no filter", the others carry the drawable
 * of their filter. The selected one is highlighted.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    /**
     * Must stay as long as SRCS, because onBindViewHolder indexes this by positions in a list
     * built from SRCS.
     */
    private static final String[] NAMES = {"原图", "暖色", "冷色", "清新", "怀旧"};
    /**
     * Entry 0 has no drawable and stands for the unfiltered choice.
     */
    private static final int[] SRCS = {0, R.mipmap.filter_warm, R.mipmap.filter_cool, R.mipmap.filter_fresh, R.mipmap.filter_vintage};

    private final Context mContext;
    private final List<FilterBean> mList = new ArrayList<>();
    /**
     * Starts at 0, so the first item is highlighted at start.
     */
    private int mPosition;
    private OnItemClickListener<FilterBean> mListener;

    public FilterAdapter(Context context) {
        mContext = context;
        for (int i = 0; i < SRCS.length; i++) {
            mList.add(new FilterBean(i, SRCS[i]));
        }
    }

    public void setOnItemClickListener(OnItemClickListener<FilterBean> listener) {
        mListener = listener;
    }

    /**
     * If the new position equals the current one, that row is just rebound twice.
     */
    public void setPosition(int position) {
        int last = mPosition;
        mPosition = position;
        notifyItemChanged(last);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(mContext);
        int size = DpUtil.dp2px(60);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(13);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        boolean selected = position == mPosition;
        view.setText(NAMES[position]);
        view.setTextColor(selected ? Color.BLACK : Color.WHITE);
        view.setBackgroundColor(selected ? Color.parseColor("#FECB3A") : Color.parseColor("#66000000"));
        view.setOnClickListener(v -> {
            // Position at click time; it is NO_POSITION when the row is going away.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            setPosition(pos);
            if (mListener != null) {
                mListener.onItemClick(mList.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
