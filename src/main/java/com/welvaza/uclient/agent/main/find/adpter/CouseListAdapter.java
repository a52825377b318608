/*
 * Binds course items to rows with a cover, a title and a play count. Taps on rl_play are
 * registered so the host receives them through BaseQuickAdapter's item child click callback.
 */
package com.welvaza.uclient.agent.main.find.adpter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.bean.CouseListBean;
import com.welvaza.uclient.glide.ImgLoader;

public class CouseListAdapter extends BaseQuickAdapter<CouseListBean.DataBean.ListBean, BaseViewHolder> {
    public CouseListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CouseListBean.DataBean.ListBean item) {
        ImgLoader.displayWithoutBg(item.getCoverUrl(), (ImageView) helper.getView(R.id.iv_bg));
        // Registering rl_play here sends its taps to the host's child click listener instead of
        // handling them in this adapter; for example, 35 views shows as "播放35次".
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_play_num, "播放" + item.getViews() + "次")
                .addOnClickListener(R.id.rl_play);
    }
}
