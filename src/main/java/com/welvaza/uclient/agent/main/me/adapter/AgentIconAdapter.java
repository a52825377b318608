/*
 * Binds each authority config entry to one row built from the layout given to the constructor: the
 * base adapter calls convert for every visible row, which sets the label text and hands the icon
 * path to ImgLoader.
 */
package com.welvaza.uclient.agent.main.me.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.bean.AgentMeBean;
import com.welvaza.uclient.glide.ImgLoader;

/**
 * @Description: 工作台图标
 */

public class AgentIconAdapter extends BaseQuickAdapter<AgentMeBean.DataBean.AuthorityConfigsBean,BaseViewHolder> {

    public AgentIconAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, AgentMeBean.DataBean.AuthorityConfigsBean item) {
        helper.setText(R.id.tv_icon, item.getText());

        ImgLoader.display(item.getIconPath(), (ImageView) helper.getView(R.id.iv_icon));
    }

}
