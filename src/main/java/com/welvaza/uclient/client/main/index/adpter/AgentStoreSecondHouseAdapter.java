/*
 * Binds an agent's house listings into cards. Each card shows a watcher count, a price whose unit
 * depends on listing type, a thumbnail, a room-layout summary, the house name and a publisher tag
 * chosen by role. All of this is set again on every bind, so recycled cards never keep a previous
 * listing's values.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.RoundRectLayout;

/**
 * Description  :经纪人空间 二手房 vplayer
 */
public class AgentStoreSecondHouseAdapter extends BaseQuickAdapter<VideoBean.DataBean.ListBean, BaseViewHolder> {

    public AgentStoreSecondHouseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean.DataBean.ListBean item) {
        helper.setText(R.id.tv_see_num, item.getHot() + "人正在关注");
        // Type "sale" shows the price in units of ten thousand, for example 120 gives "￥120万". Any
        // other type, including null, shows a monthly rent, for example 3000 gives "￥3000元/月".
        // Calling equals on the literal means a null type does not throw.
        helper.setText(R.id.tv_price, "sale".equals(item.getType()) ? "￥" + item.getPrice() + "万" : "￥" + item.getPrice() + "元/月");
        ImgLoader.display(item.getThumbImage(), (ImageView) helper.getView(R.id.iv_must_bg));
        // For example, room 3, halls 2, bath 1 and area 89 give "3室2厅1卫 | 89㎡".
        helper.setText(R.id.tv_room_type, item.getRoom() + "室"
                + item.getRoomHalls() + "厅"
                + item.getRoomBath() + "卫" + " | "
                + item.getArea() + "㎡");
        helper.setText(R.id.tv_address, item.getHouseName());
        RoundRectLayout roundRectLayout= helper.getView(R.id.must_sale_roundLayout);
        // The radius is reapplied on every bind, so each recycled card carries the same value.
        roundRectLayout.setCornerRadius(10);
        //user:业主发布，authenticate:业主认证，其他角色不显示标签
        if("user".equals(item.getRole())){
            helper.setVisible(R.id.tv_publisher, true).setText(R.id.tv_publisher, "业主发布").setBackgroundRes(R.id.tv_publisher, R.drawable.shape_radius_2_color_f7d048);
        }else if("authenticate".equals(item.getRole())){
            helper.setVisible(R.id.tv_publisher, true).setText(R.id.tv_publisher, "业主认证").setBackgroundRes(R.id.tv_publisher, R.drawable.shape_radius_2_color_71d9a3);
        }else {
            // The tag is hidden as GONE so it takes no space. This branch is needed because a
            // recycled holder may still show a tag from an earlier role.
            helper.setGone(R.id.tv_publisher, false);
        }
    }
}
