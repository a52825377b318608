/*
 * Fills each row of a caller-chosen layout with the area name and address of a LocalAreaBean list
 * item.
 */
package com.welvaza.uclient.record.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.record.bean.LocalAreaBean;

public class GaodeLocalAdapter extends BaseQuickAdapter<LocalAreaBean.DataBean.ListBean, BaseViewHolder> {
    public GaodeLocalAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LocalAreaBean.DataBean.ListBean item) {
        // The layout passed to the constructor must contain both tv_name and tv_address.
        baseViewHolder.setText(R.id.tv_name, item.getAreaName())
        .setText(R.id.tv_address, item.getAddress());
    }
}
