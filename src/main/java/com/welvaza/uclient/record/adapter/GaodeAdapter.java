/*
 * Shows address search results as two-line rows, with the detail address on top and city, area
 * name and text joined underneath. The constructor builds one click listener, and every row holder
 * attaches it to its item view. Each bind stores the bean as the row's tag, so that listener can
 * tell which item was tapped. notifiData swaps in a whole new list and redraws every row.
 */
package com.welvaza.uclient.record.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.inter.OnItemClickListener;
import com.welvaza.uclient.record.bean.GaoDeBean;

import java.util.List;

public class GaodeAdapter extends RecyclerView.Adapter<GaodeAdapter.Vh> {
    private Context mContext;
    private List<GaoDeBean> mTotalList;
    private LayoutInflater mInflater;
    private OnItemClickListener<GaoDeBean> mOnItemClickListener;

    /**
     * Built in the constructor before any holder exists, because each Vh attaches it when it is
     * constructed.
     */
    private View.OnClickListener mOnClickListener;

    public GaodeAdapter(Context context, List<GaoDeBean> list) {
        mContext = context;
        mTotalList = list;
        mInflater = LayoutInflater.from(context);
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                // Clicks are dropped if the row has no tag yet or if no item listener has been
                // set.
                if (object != null && mOnItemClickListener != null) {
                    // The position argument is always passed as 0, so the receiver must identify
                    // the item by the bean.
                    mOnItemClickListener.onItemClick((GaoDeBean) object, 0);
                }
            }
        };
    }

    /**
     * Replaces the list reference and redraws every row, without diffing.
     */
    public void notifiData(List<GaoDeBean> list) {
        mTotalList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<GaoDeBean> listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.add_address_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        holder.setData(mTotalList.get(position));
    }

    @Override
    public int getItemCount() {
        return mTotalList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mAddRessName;

        public Vh(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_name);
            mAddRessName = itemView.findViewById(R.id.tv_address);

            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(GaoDeBean bean) {
            itemView.setTag(bean);
            mName.setText(bean.getDetailAddress());
            // The three parts are joined with no separator, so "A", "B" and "C" show as "ABC".
            mAddRessName.setText(bean.getCity() + bean.getAdName() + bean.getText());
        }
    }
}
