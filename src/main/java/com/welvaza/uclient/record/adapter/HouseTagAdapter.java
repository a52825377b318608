/*
 * Binds each ChooseTagBean to a tag chip in a BaseQuickAdapter list, setting the chip text from
 * its content and choosing text color and outline from the content and status flag.
 */
package com.welvaza.uclient.record.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.record.bean.ChooseTagBean;

/**
 * 选择标签
 */

public class HouseTagAdapter extends BaseQuickAdapter<ChooseTagBean, BaseViewHolder> {

    public HouseTagAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, ChooseTagBean item) {
        helper.setText(R.id.tv_tag, item.getContent());
        // The literal "#添加标签" entry is checked first, so it always gets black text and the dark
        // outline whatever its status flag holds; other entries use the highlight pair when status
        // is true and the dark pair otherwise.
        if (item.getContent().equals("#添加标签")) {
            helper.setTextColor(R.id.tv_tag, mContext.getResources().getColor(R.color.black)).setBackgroundRes(R.id.tv_tag, R.drawable.shape_radius_50_color_333333);
        } else {
            if (item.isStatus()) {
                helper.setTextColor(R.id.tv_tag, Color.parseColor("#FECB3A")).setBackgroundRes(R.id.tv_tag, R.drawable.shape_radius_50_color_fecb3a);
            } else {
                helper.setTextColor(R.id.tv_tag, Color.parseColor("#333333")).setBackgroundRes(R.id.tv_tag, R.drawable.shape_radius_50_color_333333);
            }
        }
    }
}
