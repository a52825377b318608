/*
 * Binds one house entry (MyHouseListBean.DataBean.ListBean) into a list row through
 * BaseQuickAdapter's convert callback. It builds the row text from the bean's string fields,
 * registers clicks on the delete and change-price views, and loads the cover image.
 */
package com.welvaza.uclient.client.main.me.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.me.bean.MyHouseListBean;
import com.welvaza.uclient.glide.ImgLoader;

public class MyIdentifityListAdapter extends BaseQuickAdapter<MyHouseListBean.DataBean.ListBean, BaseViewHolder> {


    public MyIdentifityListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, MyHouseListBean.DataBean.ListBean item) {
        // Worked example: room "3", roomHalls "2", roomBath "1", cate "part", bedroom "master" and
        // area "89" give "3室2厅1卫  主卧89㎡". Any other bedroom gives 次卧, and a cate other than "part"
        // drops that part. Type "sale" picks 万 and adds 元/平 to the unit price. Any other type
        // shows 元/月 and an empty unit price. The house-number flag is true only when a number is
        // present.
        helper.setText(R.id.tv_house_name, item.getHouseName())
                .setText(R.id.tv_house_num, TextUtils.isEmpty(item.getHouseNumber())?"":item.getHouseNumber())
                .setGone(R.id.tv_house_num, !TextUtils.isEmpty(item.getHouseNumber())? true : false)
                .setText(R.id.tv_house_type_area, item.getRoom()+"室"+item.getRoomHalls()+"厅"+item.getRoomBath()+"卫  "+(item.getCate().equals("part")?
                        (("master".equals(item.getBedroom()))?"主卧":"次卧"):"")+item.getArea()+"㎡")
                .setText(R.id.tv_house_price, item.getPrice())
                .setText(R.id.tv_house_price_unit, item.getType().equals("sale")?"万":"元/月")
                .setText(R.id.tv_house_unit_price, item.getType().equals("sale")?item.getUnitPrice()+"元/平":"")
                .addOnClickListener(R.id.iv_del)
                .addOnClickListener(R.id.tv_change_price);
        ImgLoader.display(item.getCoverUrl(), (ImageView) helper.getView(R.id.riv_img));
    }


}
