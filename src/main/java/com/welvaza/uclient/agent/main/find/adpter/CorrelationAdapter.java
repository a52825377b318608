/*
 * Binds course items to rows showing a title, a play count line and a rounded cover image.
 * BaseQuickAdapter calls convert once per visible item, and the caller supplies the layout id.
 */
package com.welvaza.uclient.agent.main.find.adpter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.bean.CouseListBean;
import com.welvaza.uclient.glide.ImgLoader;

public class CorrelationAdapter extends BaseQuickAdapter<CouseListBean.DataBean.ListBean, BaseViewHolder> {
    public CorrelationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CouseListBean.DataBean.ListBean item) {
        // The play count is wrapped in fixed text: for example, 120 views becomes "播放120次".
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_views_num, "播放" + item.getViews() + "次")
        ;
        RoundedImageView view = helper.getView(R.id.riv_img);
        ImgLoader.display(item.getCoverUrl(), view);
    }
}
