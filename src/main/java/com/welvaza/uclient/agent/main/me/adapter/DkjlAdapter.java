/*
 * Shows a list of appointment records in a RecyclerView, one row per list bean, and turns taps on
 * a row's chat, phone and revisit views into calls on an OnDkjlItemClickListener set by the host.
 * The host replaces the whole list with setData or appends a page with addData; both work on the
 * same mList that getItemCount and onBindViewHolder read. A record's end status picks the row's
 * look: "1" counts as ended, anything else as pending. The listener has to be set before any of a
 * row's buttons are tapped, since each click handler calls it directly.
 */
package com.welvaza.uclient.agent.main.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.bean.DkjlItemBean;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.List;

/**
 * 描述: 带看记录
 */
public class DkjlAdapter extends RecyclerView.Adapter<DkjlAdapter.AgentTopHolder> {

    private Context mContext;
    private List<DkjlItemBean.DataBean.ListBean> mList;
    private OnDkjlItemClickListener onItemClickListener;

    public OnDkjlItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnDkjlItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DkjlAdapter(Context mContext, List<DkjlItemBean.DataBean.ListBean> mList) {
        this.mContext = mContext;
        // The caller's list is kept as is, not copied, so later addData calls append to the
        // caller's own list object.
        this.mList = mList;
    }

    public void setData(List<DkjlItemBean.DataBean.ListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void addData(List<DkjlItemBean.DataBean.ListBean> mList) {
        // The old size marks where the new rows begin: with 10 rows and a page of 5, rows 10 to 14
        // are reported as inserted and the first 10 are not rebound.
        int position = this.mList.size();
        this.mList.addAll(mList);
        notifyItemRangeInserted(position, mList.size());
    }

    @Override
    public @NonNull
    AgentTopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dkjl_item, parent, false);
        return new AgentTopHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentTopHolder holder, final int position) {
        // End status "1" shows the grey 已结束 label and only the revisit view; any other value shows
        // the orange 未带看 label with the chat and phone views.
        final DkjlItemBean.DataBean.ListBean be = mList.get(position);
        holder.mTvYjs.setText(be.getEndStatus().equals("1") ? "已结束" : "未带看");
        holder.mTvYjs.setTextColor(Color.parseColor(be.getEndStatus().equals("1") ? "#333333" : "#FF9302"));

        holder.mTvDksj.setText(mList.get(position).getAppointedTime());
        holder.mTvJmdd.setText(mList.get(position).getAppointedAddress());

        holder.mTvNickname.setText(mList.get(position).getNickname());
        ImgLoader.display(mList.get(position).getUserHeaderImg(), holder.mRiHead);

        holder.mTvHf.setVisibility(be.getEndStatus().equals("1") ? View.VISIBLE : View.GONE);
        holder.mTvChat.setVisibility(be.getEndStatus().equals("1") ? View.GONE : View.VISIBLE);
        holder.mTvPhone.setVisibility(be.getEndStatus().equals("1") ? View.GONE : View.VISIBLE);

        //聊天
        holder.mTvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when the row was bound, so the callback gets
                // whatever item sits at that index in mList at tap time.
                onItemClickListener.onItemChatClick(mList.get(position), position);
            }
        });
        //打电话
        holder.mTvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemPhoneClick(position);
            }
        });
        //回访
        holder.mTvHf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(mList.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    class AgentTopHolder extends RecyclerView.ViewHolder {
        //带看时间
        private TextView mTvDksj;
        //已结束
        private TextView mTvYjs;
        //聊天
        private TextView mTvChat;
        //电话
        private TextView mTvPhone;
        //见面地点
        private TextView mTvJmdd;
        //昵称
        private TextView mTvNickname;
        //回访
        private TextView mTvHf;
        //头像
        private RoundedImageView mRiHead;

        public AgentTopHolder(View itemView) {
            super(itemView);
            mTvDksj = itemView.findViewById(R.id.tv_dksj);
            mTvYjs = itemView.findViewById(R.id.tv_yjs);
            mTvChat = itemView.findViewById(R.id.tv_chat);
            mTvPhone = itemView.findViewById(R.id.tv_phone);
            mTvJmdd = itemView.findViewById(R.id.tv_jmdd);
            mTvNickname = itemView.findViewById(R.id.tv_nickname);
            mTvHf = itemView.findViewById(R.id.tv_hf);
            mRiHead = itemView.findViewById(R.id.ri_head);
        }
    }

    /**
     * Chat and revisit get the tapped bean and its index; phone gets only the index, so the host
     * looks up the record itself.
     */
    public interface OnDkjlItemClickListener {
        //回访
        void onItemClick(DkjlItemBean.DataBean.ListBean be, int position);

        //聊天
        void onItemChatClick(DkjlItemBean.DataBean.ListBean be, int position);

        //打电话
        void onItemPhoneClick(int position);
    }
}
