/*
 * Binds the signed-in user's course items, showing the play count, the like count and the like
 * state, plus an add-study entry for favorited items. Taps on five child views, matched by id, go
 * to the host through BaseQuickAdapter's item child click callback.
 */
package com.welvaza.uclient.agent.main.find.adpter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.bean.CouseListBean;
import com.welvaza.uclient.glide.ImgLoader;

public class MyCouseListAdapter extends BaseQuickAdapter<CouseListBean.DataBean.ListBean, BaseViewHolder> {
    public MyCouseListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CouseListBean.DataBean.ListBean item) {
        ImageView view = helper.getView(R.id.iv_bg);
        ImgLoader.display(item.getCoverUrl(), view);

        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_play_num, "播放" + item.getViews() + "次")
                .setVisible(R.id.ll_add_study,item.getFavorited()==1)
                .setText(R.id.tv_attention, item.getLikes() + "")
                .setTextColor(R.id.tv_attention, Color.parseColor(item.getLiked() == 1 ? "#F15755" : "#CECECE"))
                .setImageResource(R.id.iv_attention, item.getLiked() == 1 ? R.mipmap.video_praise_red : R.mipmap.video_prasise)
                .addOnClickListener(R.id.ll_add_study)
                .addOnClickListener(R.id.ll_share_pyq)
                .addOnClickListener(R.id.ll_share_wx)
                .addOnClickListener(R.id.rl_play)
                .addOnClickListener(R.id.ll_attention);
    }
}
