/*
 * Lists people who viewed the agent's house listings, one row per visit. Each row shows the
 * visitor, how long they stayed, whether they came through the app or through WeChat, and a
 * one-line house summary whose format depends on the house category. Both tap actions are handled
 * inside the adapter with no callback. Chat opens the chat screen with a preset greeting, and the
 * house area opens the house detail page. Chat is offered only for visits from the app channel.
 */
package com.welvaza.uclient.agent.main.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.index.activity.AgentHouseDetailActivity;
import com.welvaza.uclient.agent.main.me.bean.WdfkBean;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import java.util.List;

public class WdfkAdapter extends RecyclerView.Adapter<WdfkAdapter.AgentTopHolder> {
    private Context mContext;
    private List<WdfkBean.DataBean.ListBean> mList;

    public WdfkAdapter(Context context, List<WdfkBean.DataBean.ListBean> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<WdfkBean.DataBean.ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the list passed to the constructor or to setData must be mutable. For
     * example, 20 rows plus 10 new ones notifies an insert at 20 with a count of 10.
     */
    public void addData(List<WdfkBean.DataBean.ListBean> list) {
        int index = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(index, list.size());
    }

    @NonNull
    @Override
    public AgentTopHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_wdfk_item, viewGroup, false);
        return new AgentTopHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentTopHolder holder, final int position) {
        // The bean is read once and captured by both click lambdas, so each tap acts on the row as
        // it was bound.
        WdfkBean.DataBean.ListBean listBean = mList.get(position);
        holder.mTvNickname.setText(listBean.getNickname());
        holder.mVisitTime.setText("访问房源" + listBean.getDuration() + "秒");
        ImgLoader.display(listBean.getUserHeaderImg(), holder.mRiHead);
        ImgLoader.display(listBean.getCoverUrl(), holder.ivHouse);
        holder.mTvTime.setText(listBean.getAddtimeString());
        // Any channel other than "app" is labeled as a WeChat visit.
        holder.mTvType.setText("app".equals(listBean.getChannel()) ? "APP内部浏览" : "通过微信浏览");
        // Builds the summary from the category. For "old", name X, area 89, 3 rooms, 2 halls, 1
        // bath, price 120 and number A1, the result is "X 89m² 3室2厅1卫 120万 A1". "new" shows area
        // and price ranges. The rental categories show a monthly price. Any other category writes
        // nothing, so a recycled row keeps the previous summary.
        switch (listBean.getCate()) {
            case "old":
                holder.mTvHouseDetail.setText(listBean.getHouseName() + " " + listBean.getAreaString() + "m\u00B2 " + listBean.getRoom() + "室" + listBean.getRoomHalls() + "厅" + listBean.getRoomBath() + "卫 " + listBean.getPriceString() + "万 " + listBean.getHouseNumber());

                break;
            case "new":
                holder.mTvHouseDetail.setText(listBean.getHouseName() + " " + listBean.getAreaString() + "~" + listBean.getAreaExtmString() + "m\u00B2 " + listBean.getPriceString() + "~" + listBean.getPriceExtmString() + "万");

                break;
            case "whole":
                holder.mTvHouseDetail.setText(listBean.getHouseName() + " " + listBean.getAreaString() + "m\u00B2 " + ("master".equals(listBean.getBedroom()) ? "主卧 " : "次卧 ") + listBean.getPriceString() + "元/月 " + listBean.getHouseNumber());

                break;
            case "part":
                holder.mTvHouseDetail.setText(listBean.getHouseName() + " " + listBean.getAreaString() + "m\u00B2 " + listBean.getPriceString() + "元/月 " + listBean.getHouseNumber());

                break;
            case "office":
                holder.mTvHouseDetail.setText(listBean.getHouseName() + " " + listBean.getAreaString() + "m\u00B2 " + listBean.getPriceString() + "元/月 ");

                break;
        }

        // Chat is shown only for app-channel visits, where the bean carries an IM user ID to
        // address.
        holder.mChat.setVisibility("app".equals(listBean.getChannel()) ? View.VISIBLE : View.GONE);
        holder.mChat.setOnClickListener(v -> {
            ChatInfo info = new ChatInfo();
            //设置聊天类型
            info.setType(TIMConversationType.C2C);
            //设置聊天ID
            info.setToUserid(listBean.getImUserId());
            //设置聊天名称
            info.setChatName(listBean.getNickname());
            info.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
            // Asks the chat screen to send the greeting message set on the next line when it
            // opens.
            info.setSendMessage(true);
            info.setMessage("您好，请问需要看房吗?");
            Intent intent = new Intent(mContext, AgentChatActivity.class);
            intent.putExtra("chatInfo", info);
            // NEW_TASK lets startActivity work even when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });
        // House details are opened by the row's video ID.
        holder.rlHouseDetail.setOnClickListener(v -> AgentHouseDetailActivity.forwardAgentHouseDetailActivity(mContext, listBean.getVideoId()));

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AgentTopHolder extends RecyclerView.ViewHolder {
        private RoundedImageView mRiHead;
        private TextView mTvNickname;
        private TextView mVisitTime;
        private TextView mTvTime;
        private TextView mTvType;
        private TextView mTvHouseDetail;
        private RelativeLayout rlHouseDetail;
        private ImageView ivHouse;
        private TextView mChat;

        public AgentTopHolder(@NonNull final View itemView) {
            super(itemView);
            mTvNickname = itemView.findViewById(R.id.tv_nickname);
            mRiHead = itemView.findViewById(R.id.ri_head);
            mTvTime = itemView.findViewById(R.id.tv_time);
            ivHouse = itemView.findViewById(R.id.iv_house);
            mVisitTime = itemView.findViewById(R.id.tv_visit_time);
            mTvType = itemView.findViewById(R.id.tv_type);
            mTvHouseDetail = itemView.findViewById(R.id.tv_house_detail);
            mChat = itemView.findViewById(R.id.tv_chat);
            rlHouseDetail = itemView.findViewById(R.id.rl_house_detail);
        }

    }

}
