/*
 * Binds one listing card per VideoBean list entry: a violation banner with its reason, the price
 * with a unit picked by sale or rent, publish time, house name, area, room layout, house number
 * and a thumbnail. The share and contact views are registered as child click targets, so whoever
 * owns the adapter handles their taps through the library's child-click listener. The publisher
 * badge and the two action buttons are then set from cate and, for other listings, from role.
 */
package com.welvaza.uclient.agent.main.index.adpter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.glide.ImgLoader;

public class AgentStoreItemAdapter extends BaseQuickAdapter<VideoBean.DataBean.ListBean, BaseViewHolder> {

    public AgentStoreItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * convert runs on every bind, recycled rows included, so each view it touches is set on every
     * path. setGone(id, true) shows a view and false makes it GONE; the violation block rl_weigui
     * shows only when disable equals "1". getDisable and getCate must not be null, since equals is
     * called on them.
     */
    @Override
    public void convert(BaseViewHolder helper, VideoBean.DataBean.ListBean item) {
        //违规
        helper.setGone(R.id.rl_weigui, item.getDisable().equals("1"))  //是否是违规视频，1为违规视频 0为正常
                .setText(R.id.tv_break_rule, item.getRejectReason())  //违规原因
                .setText(R.id.tv_price, item.getPrice())  //价格
                .setText(R.id.tv_danwei, "sale".equals(item.getType()) ? "万" : "元/月")  //价格类型，出售 or 出租
                .setText(R.id.tv_llcs, item.getAddTime()) //发布的时间
                .setText(R.id.tv_address, item.getHouseName())
                .setText(R.id.tv_room_area, item.getArea() + "㎡")
                .setText(R.id.tv_room_type, item.getRoom() + "室" + item.getRoomHalls() + "厅" + item.getRoomBath() + "卫")
                .setText(R.id.tv_house_num, item.getHouseNumber()) //编码
                .addOnClickListener(R.id.tv_share)  //分享
                .addOnClickListener(R.id.tv_lxfd);  //联系房东
        //视频截图
        ImgLoader.display(item.getThumbImage(), (ImageView) helper.getView(R.id.iv_bg));

        // New-house listings (cate "new") hide the publisher badge and both action buttons;
        // otherwise the role picks the badge text, its background and which button shows.
        helper.setGone(R.id.tv_publisher, !item.getCate().equals("new"));  //new=新房
        if (item.getCate().equals("new")) {
            helper.setGone(R.id.tv_lxfd, false).setGone(R.id.tv_share, false);
        } else if ("user".equals(item.getRole())) {
            // 业主 显示联系房东
            helper.setText(R.id.tv_publisher, "业主发布")
                    .setVisible(R.id.tv_lxfd, true)
                    .setGone(R.id.tv_share, false)
                    .setBackgroundRes(R.id.tv_publisher, R.drawable.shape_radius_2_color_f7d048);
        } else if ("authenticate".equals(item.getRole())) {
            // Authenticated owners get the contact button INVISIBLE rather than GONE, so it keeps
            // its layout space while share is GONE.
            helper.setText(R.id.tv_publisher, "业主认证")
                    .setVisible(R.id.tv_lxfd, false)
                    .setGone(R.id.tv_share, false)
                    .setBackgroundRes(R.id.tv_publisher, R.drawable.shape_radius_2_color_71d9a3);
        } else {
            // 未认证  显示分享
            helper.setText(R.id.tv_publisher, "未认证")
                    .setGone(R.id.tv_lxfd, false)
                    .setGone(R.id.tv_share, true)
                    .setBackgroundRes(R.id.tv_publisher, R.drawable.shape_radius_2_color_e8e8e8);
        }
    }
}
