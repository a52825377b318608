/*
 * Lists invited users in a RecyclerView, each row showing avatar, nickname, date and reward amount
 * plus a badge for the red-packet status. Data arrives through the constructor, setData (replace
 * all) or addData (append a page), all on the same mList the binder reads. The status string
 * drives the row: a value ending in "2" swaps the right-hand block for another label, "1" shows a
 * grey claimed badge and "0" a red claim badge. Only a tap on a "0" badge reaches the
 * OnItemClickListener set by the host.
 */
package com.welvaza.uclient.agent.main.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.bean.InviteListBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.inter.OnItemClickListener;

import java.util.List;

/**
 * 描述: 邀请用户Adapter
 */
public class InvitePeopleAdapter extends RecyclerView.Adapter<InvitePeopleAdapter.Holder> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private List<InviteListBean.DataBean.ListBean> mList;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public InvitePeopleAdapter(Context mContext, List<InviteListBean.DataBean.ListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<InviteListBean.DataBean.ListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void addData(List<InviteListBean.DataBean.ListBean> mList) {
        // The old size marks where the new rows begin: 8 rows plus 4 new ones notifies positions 8
        // to 11.
        int positionStart = this.mList.size();
        this.mList.addAll(mList);
        notifyItemRangeInserted(positionStart, mList.size());
    }

    @Override
    public @NonNull
    InvitePeopleAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.adapter_invite_people, parent, false);
        return new Holder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // The click lambda below reads this copy of the bound index and passes the item at that
        // index in mList.
        final int i = position;
        InviteListBean.DataBean.ListBean mBean = mList.get(position);
        ImgLoader.display(mBean.getHeaderImg(), holder.mRiHead);
        holder.mTvNickName.setText(mBean.getNickname());
        holder.mTvData.setText(mBean.getAddtimeString());
        //红包价格显示
        holder.mTvPrice.setText("+" + mBean.getAmount() + "元");
        // Any status ending in "2" hides the right block and shows the other label; "12" counts
        // the same as "2", while "0" and "1" keep the right block.
        holder.mRlright.setVisibility(mBean.getStatus().endsWith("2") ? View.GONE : View.VISIBLE);
        holder.mTvWkthy.setVisibility(mBean.getStatus().endsWith("2") ? View.VISIBLE : View.GONE);
        //红包状态
        if ("1".equals(mBean.getStatus())) {
            holder.mTvRedStatus.setBackground(mContext.getResources().getDrawable(R.drawable.invite_code_gray));
            holder.mTvRedStatus.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.mTvRedStatus.setText("已领取");
        } else if ("0".equals(mBean.getStatus())) {
            holder.mTvRedStatus.setBackground(mContext.getResources().getDrawable(R.drawable.invite_code_red));
            holder.mTvRedStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mTvRedStatus.setText("领现金红包");
        }
        holder.mTvRedStatus.setOnClickListener(v -> {
            // The status is read again at tap time, so only rows still at "0" fire the listener
            // and claimed rows ignore taps.
            if ("0".equals(mBean.getStatus())) {
                onItemClickListener.onItemClick(mList.get(i), i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private RoundedImageView mRiHead;
        private TextView mTvNickName;
        private TextView mTvData;
        private TextView mTvPrice;
        //领取红包状态
        private TextView mTvRedStatus;
        private TextView mTvWkthy;
        private RelativeLayout mRlright;

        public Holder(View itemView) {
            super(itemView);
            mRiHead = itemView.findViewById(R.id.ri_head);
            mRlright = itemView.findViewById(R.id.ll_right);
            mTvNickName = itemView.findViewById(R.id.tv_nickname);
            mTvData = itemView.findViewById(R.id.tv_data);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mTvWkthy = itemView.findViewById(R.id.tv_wkthy);
            mTvRedStatus = itemView.findViewById(R.id.tv_red_packet_status);
        }
    }
}
