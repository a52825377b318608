/*
 * Binds each nearby-agent entry into a row that BaseQuickAdapter inflates from the layout id
 * passed to the constructor. convert fills in the name, gender icon, company line, star rating,
 * VIP markers and real-name markers, and loads the avatar through ImgLoader. Taps on the
 * tv_commitssion child are registered with addOnClickListener, so the host's child-click listener
 * receives them.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.NearAgentBean;
import com.welvaza.uclient.glide.ImgLoader;

/**
 * Description  : 附近的经纪人
 */
public class AgentListNearAdapter extends BaseQuickAdapter<NearAgentBean.DataBean.ListBean, BaseViewHolder> {
    public AgentListNearAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Gender "male" picks the male icon and any other value picks the other icon. An empty or null
     * company name shows the prefix with a "not filled" placeholder. setGone(id, visible) shows
     * the VIP badge and tag for any vip value except "0". A certifyStatus of "1" switches three
     * views together: label text, black versus grey colour, and icon.
     */
    @Override
    public void convert(BaseViewHolder helper, NearAgentBean.DataBean.ListBean item) {

        helper.setText(R.id.tv_nickname, item.getName())
                .setImageResource(R.id.iv_gz,item.getGender().equals("male")?R.mipmap.male:R.mipmap.gemale)
                .setText(R.id.tv_company_name, TextUtils.isEmpty(item.getCompanyName())?"所属公司：未填写":("所属公司："+item.getCompanyName()))
                .setRating(R.id.rb_xj, item.getStars())
                .setGone(R.id.iv_hyrz,!item.getVip().equals("0"))
                .setGone(R.id.tv_rzjjr,!item.getVip().equals("0"))
                .setText(R.id.tv_sm,item.getCertifyStatus().equals("1")?"已实名":"未实名")
                .setTextColor(R.id.tv_sm,ContextCompat.getColor(mContext,item.getCertifyStatus().equals("1")?R.color.black:R.color.title_color_gray))
                .setImageResource(R.id.iv_sm,item.getCertifyStatus().equals("1")?R.mipmap.ysm:R.mipmap.wsm)
                .addOnClickListener(R.id.tv_commitssion);
         //头像
        RoundedImageView rv_head=helper.getView(R.id.rv_head);
        ImgLoader.display(item.getHeaderImg(),rv_head);

    }
}
