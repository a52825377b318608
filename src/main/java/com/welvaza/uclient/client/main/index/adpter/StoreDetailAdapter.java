/*
 * Fills each agent row of a store detail list through BaseQuickAdapter's convert hook. It sets the
 * name, a gender icon, the company (or a placeholder when empty), the star rating, a VIP badge or
 * certified-agent label, real-name status text, colour and icon, and the head image. The chat
 * button is registered with addOnClickListener so its taps reach the adapter's child-click
 * listener.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.bean.StoreDetailBean;
import com.welvaza.uclient.glide.ImgLoader;

public class StoreDetailAdapter extends BaseQuickAdapter<StoreDetailBean.DataBean.AgentListBean, BaseViewHolder> {

    public StoreDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreDetailBean.DataBean.AgentListBean item) {
        // Gender, vip and certifyStatus are compared with equals on the returned value, so none
        // may be null. Vip "0" shows tv_rzjjr and hides iv_hyrz, and any other value does the
        // reverse. CertifyStatus "1" gives black "已实名", and anything else gives grey "未实名".
        helper.setText(R.id.tv_nickname, item.getName())
                .setImageResource(R.id.iv_gz, item.getGender().equals("male") ? R.mipmap.icon_man : R.mipmap.icon_women)
                .setText(R.id.tv_company_name, TextUtils.isEmpty(item.getCompanyName()) ? "所属公司：未填写" : "所属公司：" + item.getCompanyName())
                .setRating(R.id.rb_xj, item.getStars())
                .setGone(R.id.iv_hyrz, !item.getVip().equals("0"))
                .setGone(R.id.tv_rzjjr, item.getVip().equals("0"))
                .setText(R.id.tv_sm, item.getCertifyStatus().equals("1") ? "已实名" : "未实名")
                .setTextColor(R.id.tv_sm, Color.parseColor(item.getCertifyStatus().equals("1") ? "#000000" : "#999999"))
                .setImageResource(R.id.iv_sm, item.getCertifyStatus().equals("1") ? R.mipmap.ysm : R.mipmap.wsm)
                .addOnClickListener(R.id.tv_chat)
        ;
        ImgLoader.display(item.getHeaderImg(), (ImageView) helper.getView(R.id.rv_head));
    }
}
