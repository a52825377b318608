/*
 * Renders the same invited-user rows as InvitePeopleAdapter, but through the base quick adapter,
 * which takes the layout and an optional initial list and calls convert per row. The row content
 * and status rules match that adapter, except that status "0" also hides the price, the claim text
 * differs, and no tap handling is set up here.
 */
package com.welvaza.uclient.agent.main.me.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.bean.InviteListBean;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.List;

/**
 * 描述: 邀请用户Adapter
 */
public class NewInvitePeopleAdapter extends BaseQuickAdapter<InviteListBean.DataBean.ListBean, BaseViewHolder> {

    public NewInvitePeopleAdapter(int layoutResId, @Nullable List<InviteListBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, InviteListBean.DataBean.ListBean item) {
        ImgLoader.display(item.getHeaderImg(), (ImageView) helper.getView(R.id.ri_head));

        helper.setText(R.id.tv_nickname, item.getNickname())
                .setText(R.id.tv_data, item.getAddtimeString())
                .setText(R.id.tv_price, "+" + item.getAmount() + "元")
                .setGone(R.id.ll_right, !item.getStatus().endsWith("2"))
                .setGone(R.id.tv_wkthy, item.getStatus().endsWith("2"));


        // Claimed rows ("1") show the price, while rows still to claim ("0") hide it.
        if ("1".equals(item.getStatus())) {
            helper.setBackgroundRes(R.id.tv_red_packet_status, R.drawable.invite_code_gray)
                    .setTextColor(R.id.tv_red_packet_status, mContext.getResources().getColor(R.color.black))
                    .setText(R.id.tv_red_packet_status, "已领取")
                    .setVisible(R.id.tv_price, true);
        } else if ("0".equals(item.getStatus())) {
            helper.setBackgroundRes(R.id.tv_red_packet_status, R.drawable.invite_code_red)
                    .setTextColor(R.id.tv_red_packet_status, mContext.getResources().getColor(R.color.white))
                    .setText(R.id.tv_red_packet_status, "领取现金红包")
                    .setVisible(R.id.tv_price, false);
        }


    }
}
