/*
 * Shows each search suggestion as its area name, with the area icon hidden.
 */
package com.welvaza.uclient.client.main.index.adpter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.SearchSuggestBean;

public class TipAdapter extends BaseQuickAdapter<SearchSuggestBean.DataBean, BaseViewHolder> {


    public TipAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    public void convert(BaseViewHolder helper, SearchSuggestBean.DataBean entity) {
        // BaseQuickAdapter's setGone with false sets the view to GONE, so iv_area never shows in
        // these rows.
        helper.setText(R.id.tv_name, entity.getAreaName())
                .setGone(R.id.iv_area, false);

    }

}
