/*
 * Binds house log entries into rows of a layout chosen by the caller, through BaseQuickAdapter.
 * The remark and add time go into two text views, and the event icon URL is loaded by Glide as a
 * bitmap into iv_icon.
 */
package com.welvaza.uclient.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.bean.HouseLogListBean;

import java.util.List;

public class HouseLogAdapter extends BaseQuickAdapter<HouseLogListBean.DataBean, BaseViewHolder> {

    public HouseLogAdapter(int layoutResId, @Nullable List<HouseLogListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder holder, HouseLogListBean.DataBean item) {
        holder.setText(R.id.tv_content, item.getRemark())
                .setText(R.id.tv_date, item.getAddTime());
        // The Glide request is tied to mContext, the context BaseQuickAdapter keeps for the
        // adapter.
        Glide.with(mContext)
                .asBitmap()
                .load(item.getEventsIcon())
                .into((ImageView) holder.getView(R.id.iv_icon));
    }
}
