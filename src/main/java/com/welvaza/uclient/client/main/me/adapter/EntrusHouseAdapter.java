/*
 * Binds entrusted-house rows for BaseQuickAdapter, which calls convert with each row's helper and
 * item. Whether an agent is assigned, meaning agentId is above zero, switches every agent field
 * between real values and placeholders. Taps on the four registered child views go to the
 * adapter's child-click listener rather than being handled here.
 */
package com.welvaza.uclient.client.main.me.adapter;

import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.me.bean.MyHouseListBean;
import com.welvaza.uclient.glide.ImgLoader;

public class EntrusHouseAdapter extends BaseQuickAdapter<MyHouseListBean.DataBean.ListBean, BaseViewHolder> {

    public EntrusHouseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, MyHouseListBean.DataBean.ListBean item) {
        // agentId is parsed as an int, so it must be numeric text. Example: "0" means no agent,
        // while "17" means an agent.
        boolean hasAgent=Integer.parseInt(item.getAgentId())>0;
        ImgLoader.display(item.getCoverUrl(),(RoundedImageView)helper.getView(R.id.ri_head));
        // Loads the agent's header image, or the no_agent_head resource when there is no agent;
        // the Object casts let one expression choose either source.
        Glide.with(mContext).asBitmap().load(hasAgent?(Object)item.getAgentHeaderImg():(Object)Integer.valueOf(R.mipmap.no_agent_head)).into((RoundedImageView)helper.getView(R.id.ri_agent_head));

        // With an agent, tv_wt_status is shown and tv_wt_statu hidden; without one, the reverse.
        // The date falls back to " -", the day count to 0 and the name to "无", and the chat and
        // phone icons and labels switch together.
        helper.setText(R.id.tv_house_name,item.getHouseName())
                .setText(R.id.tv_house_num,item.getHouseNumber())
                .setText(R.id.tv_data,"委托日期:"+(hasAgent?item.getConnectTime():" -"))
                .setText(R.id.tv_days,"已委托"+(hasAgent?item.getConnectDays():"0")+"天")
                .setText(R.id.tv_agent_name,hasAgent?item.getAgentName():"无")
                .setGone(R.id.tv_wt_status,!hasAgent)
                .setGone(R.id.tv_wt_statu,hasAgent)
                .setImageResource(R.id.iv_chat,hasAgent?R.mipmap.wt_msg:R.mipmap.grey_chat_icon)
                .setImageResource(R.id.iv_phone,hasAgent?R.mipmap.wt_phone:R.mipmap.grey_phone_icon)
                .setTextColor(R.id.tv_chat,Color.parseColor(hasAgent?"#FF9302":"#999999"))
                .setTextColor(R.id.tv_phone,Color.parseColor(hasAgent?"#FF9302":"#999999"))
                .addOnClickListener(R.id.tv_wt_statu)
                .addOnClickListener(R.id.tv_wt_status)
                .addOnClickListener(R.id.ll_send_msg)
                .addOnClickListener(R.id.ll_send_phone);
    }
}
