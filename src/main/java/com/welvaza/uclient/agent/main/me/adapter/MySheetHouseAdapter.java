/*
 * Binds each house listing to a row: name plus number, a room-hall-bath summary, area, price,
 * date, owner name and phone, and a rounded cover image. Taps on the call view and on the cover
 * image are registered as child clicks, so they reach the host through the base adapter's
 * item-child click listener rather than here.
 */
package com.welvaza.uclient.agent.main.me.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.bean.SheetHouseBean;
import com.welvaza.uclient.glide.ImgLoader;

public class MySheetHouseAdapter extends BaseQuickAdapter<SheetHouseBean.DataBean.ListBean, BaseViewHolder> {
    public MySheetHouseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, SheetHouseBean.DataBean.ListBean item) {
        helper
                .setText(R.id.tv_house_name, item.getHouseName() + item.getHouseNumber())
                .setText(R.id.tv_house_type, item.getRoom() + "室" + item.getRoomHalls() + "厅" + item.getRoomBath() + "卫")
                .setText(R.id.tv_house_area, item.getArea() + "m²")
                .setText(R.id.tv_house_price, item.getPrice() + (item.getType().equals("sale") ? "万" : "元"))
                .setText(R.id.tv_house_time, item.getAddTimeString())
                .setText(R.id.tv_house_owner, "业主：" + item.getNickname())
                .setText(R.id.tv_house_phone, "" + item.getMobile())
                .addOnClickListener(R.id.tv_call_phone)
                .addOnClickListener(R.id.iv_house_img);

        ImgLoader.displayRadius3(item.getCoverUrl(), (ImageView) helper.getView(R.id.iv_house_img));
    }
}
