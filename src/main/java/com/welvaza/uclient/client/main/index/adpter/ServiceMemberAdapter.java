/*
 * Fills agent search rows through BaseQuickAdapter's convert hook, using the layout id passed to
 * the constructor. The item's gender, VIP and certification strings choose the icons, labels and
 * text colour through chained holder setters. tv_chat is registered as a child click, so a tap on
 * it goes to the adapter's child-click listener rather than the row click. The head image is
 * loaded separately through ImgLoader.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.AgentSearchBean;
import com.welvaza.uclient.glide.ImgLoader;

public class ServiceMemberAdapter extends BaseQuickAdapter<AgentSearchBean.DataBean.ListBean, BaseViewHolder> {

    public ServiceMemberAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Colors are read through Resources.getColor(int), which works below API 23 as well.
     */
    @SuppressLint("NewApi")
    @Override
    public void convert(BaseViewHolder helper, AgentSearchBean.DataBean.ListBean item) {
         // getGender, getVip and getCertifyStatus must not be null because equals is called on
         // them. Example: certifyStatus "1" gives 已实名, black text and the ysm icon; any other
         // value gives 未实名, gray text and wsm. A null or empty company name shows 未填写.
         helper.setText(R.id.tv_nickname, item.getName())
                 .setImageResource(R.id.iv_gz, item.getGender().equals("male") ? R.mipmap.icon_man : R.mipmap.icon_women)
                 .setText(R.id.tv_company_name, TextUtils.isEmpty(item.getCompanyName()) ? "所属公司：未填写" : "所属公司：" + item.getCompanyName())
                 .setRating(R.id.rb_xj, item.getStars())
                 .setGone(R.id.iv_hyrz, !item.getVip().equals("0"))
                 .setGone(R.id.tv_rzjjr, !item.getVip().equals("0"))
                 .setText(R.id.tv_sm, item.getCertifyStatus().equals("1") ? "已实名" : "未实名")
                 .setTextColor(R.id.tv_sm, mContext.getResources().getColor(item.getCertifyStatus().equals("1") ? R.color.black : R.color.title_color_gray))
                 .setImageResource(R.id.iv_sm, item.getCertifyStatus().equals("1") ? R.mipmap.ysm : R.mipmap.wsm)
                 .addOnClickListener(R.id.tv_chat);
        // The view is cast to RoundedImageView, so rv_head must be one in the layout.
        ImgLoader.display(item.getHeaderImg(), (RoundedImageView) helper.getView(R.id.rv_head));
    }

}
