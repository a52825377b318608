/*
 * Shows client housing requests, with the request type, category, price range, area and time in
 * each row. A "sale" type is shown as buying, with prices in 万. Any other type is shown as
 * renting, with prices in 元. Chat and phone taps go to the OnItemContentClickListener, which must
 * be set first because both handlers call it directly.
 */
package com.welvaza.uclient.agent.main.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.bean.WdqkBean;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.List;

public class WdqkAdapter extends RecyclerView.Adapter<WdqkAdapter.AgentTopHolder> {
    /**
     * Both tap handlers dereference this field without a check, so it has to be set before rows
     * are tapped.
     */
    public OnItemContentClickListener onItemClickListener;

    public OnItemContentClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemContentClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Context mContext;
    private List<WdqkBean.DataBean.ListBean> mList;

    public WdqkAdapter(Context context, List<WdqkBean.DataBean.ListBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Stores the given list itself, so addData later appends to the caller's list.
     */
    public void setData(List<WdqkBean.DataBean.ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must be mutable, and then notifies only the new range.
     * With 8 rows, adding 4 inserts at 8 with a count of 4.
     */
    public void addData(List<WdqkBean.DataBean.ListBean> list) {
        int index = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(index, list.size());
    }

    @NonNull
    @Override
    public AgentTopHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_wdqk_item, viewGroup, false);
        return new AgentTopHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentTopHolder holder, final int position) {
        holder.mTvNickname.setText(mList.get(position).getNickname());
        ImgLoader.display(mList.get(position).getUserHeaderImg(), holder.mRiHead);
        // For example, a "sale" request with min 100 and max 200 shows "100-200万", and a rental
        // request with the same numbers shows "100-200元".
        if ("sale".equals(mList.get(position).getType())) {
            holder.mTvType.setText("买房");
            holder.mTvPrice.setText(mList.get(position).getMinPrice() + "-" + mList.get(position).getMaxPrice() + "万");
        } else {
            holder.mTvType.setText("租房");
            holder.mTvPrice.setText(mList.get(position).getMinPrice() + "-" + mList.get(position).getMaxPrice() + "元");
        }
        // Maps each known category to its label. Any value outside the four checked here,
        // including null, falls through to the office label.
        if ("old".equals(mList.get(position).getCate())) {
            holder.mTvYaoqiu.setText("二手房");
        } else if ("new".equals(mList.get(position).getCate())) {
            holder.mTvYaoqiu.setText("新房");
        } else if ("part".equals(mList.get(position).getCate())) {
            holder.mTvYaoqiu.setText("合租");
        } else if ("whole".equals(mList.get(position).getCate())) {
            holder.mTvYaoqiu.setText("整租");
        } else {
            holder.mTvYaoqiu.setText("办公");
        }
        holder.mTvAddress.setText(mList.get(position).getPositionName());
        holder.mTvTime.setText(mList.get(position).getAddTimeString());
        // The chat handler passes the item at the bind-time position along with that position.
        holder.mTvLxkh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onChatClick(mList.get(position), position);
            }
        });

        holder.mTvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is passed, so the listener has to look up the phone number
                // itself.
                onItemClickListener.onPhoneClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AgentTopHolder extends RecyclerView.ViewHolder {
        private RoundedImageView mRiHead;
        private TextView mTvNickname;
        private TextView mTvLxkh;
        private TextView mTvPhone;
        private TextView mTvTime;
        private TextView mTvType;
        private TextView mTvAddress;
        private TextView mTvYaoqiu;
        private TextView mTvPrice;

        public AgentTopHolder(@NonNull final View itemView) {
            super(itemView);
            mTvNickname = itemView.findViewById(R.id.tv_nickname);
            mRiHead = itemView.findViewById(R.id.ri_head);
            mTvLxkh = itemView.findViewById(R.id.tv_lxkh);
            mTvPhone = itemView.findViewById(R.id.tv_phone);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvType = itemView.findViewById(R.id.tv_type);
            mTvAddress = itemView.findViewById(R.id.tv_address);
            mTvYaoqiu = itemView.findViewById(R.id.tv_yaoqiu);
            mTvPrice = itemView.findViewById(R.id.tv_price);
        }

    }

    /**
     * The host implements this to act on chat and phone taps. Both methods receive the position
     * captured when the row was bound.
     */
    public interface OnItemContentClickListener {
        void onChatClick(WdqkBean.DataBean.ListBean reqData, int position); //点聊天

        void onPhoneClick(int position);//点电话
    }
}
