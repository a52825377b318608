/*
 * Fills each house row of a BaseQuickAdapter list from MyHouseListBean entries: name, optional
 * house number, agent status, room layout with area, price with unit, and cover image. The delete
 * icon and the change-price text are registered as child click targets, so the host handles them
 * through the adapter's child click listener.
 */
package com.welvaza.uclient.client.main.me.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.me.bean.MyHouseListBean;
import com.welvaza.uclient.glide.ImgLoader;

public class MyHouseListAdapter extends BaseQuickAdapter<MyHouseListBean.DataBean.ListBean, BaseViewHolder> {

    public MyHouseListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, MyHouseListBean.DataBean.ListBean item) {

        // setGone here shows the view when its flag is true, so the number appears only when
        // present. An agentId above zero gives the entrusted label, so "3" shows it and "0" shows
        // the other label.
        helper.setText(R.id.tv_house_name, item.getHouseName())
                .setText(R.id.tv_house_num, TextUtils.isEmpty(item.getHouseNumber()) ? "" : item.getHouseNumber())
                .setGone(R.id.tv_house_num, !TextUtils.isEmpty(item.getHouseNumber()))
                .setText(R.id.tv_house_state, Integer.parseInt(item.getAgentId()) > 0 ? "已委托经纪人" : "未委托经纪人");

        // The bedroom label is added only when cate is "part", and any bedroom value other than
        // "master" gets the second label. For example, 2 rooms, 1 hall, 1 bath, whole, area 89
        // gives "2室1厅1卫  89m²".
        helper.setText(R.id.tv_house_type_area, item.getRoom() + "室" + item.getRoomHalls() + "厅" + item.getRoomBath() + "卫  "
                + (item.getCate().equals("part") ? ("master".equals(item.getBedroom()) ? "主卧" : "次卧") : "")+ item.getArea()+ "m²")
                .setText(R.id.tv_house_price, item.getPrice())
                .setText(R.id.tv_house_price_unit, item.getType().equals("sale") ? "万" : "元/月");

        // Unit price is filled only for sale listings, and rentals get an empty string. The price
        // unit above switches between 万 for sales and 元/月 for rentals on the same type check.
        helper.setText(R.id.tv_house_unit_price, item.getType().equals("sale") ? item.getUnitPrice() + "元/平" : "")
                .addOnClickListener(R.id.iv_del)
                .addOnClickListener(R.id.tv_change_price);

        //房源图片
        ImgLoader.display(item.getCoverUrl(), (RoundedImageView) helper.getView(R.id.riv_img));
    }

}
