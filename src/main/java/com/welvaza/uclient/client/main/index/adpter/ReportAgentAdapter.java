/*
 * Shows the text of each ReportBean.DataBean in a BaseQuickAdapter row, with a checked or
 * unchecked icon once an item has been chosen through setDefItem.
 */
package com.welvaza.uclient.client.main.index.adpter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.ReportBean;

public class ReportAgentAdapter extends BaseQuickAdapter<ReportBean.DataBean, BaseViewHolder> {

    public ReportAgentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportBean.DataBean item) {

        helper.setText(R.id.tv_tet, item.getText());
        // While defItem is -1, no icon is set. Otherwise defItem is compared with the layout
        // position minus one, so defItem 2 checks the row at layout position 3.
        if (defItem != -1) {
            helper.setImageResource(R.id.iv_report, defItem == helper.getLayoutPosition() - 1 ? R.mipmap.report_check : R.mipmap.report_uncheck);
        }

    }

    /**
     * The value -1 means no item is chosen.
     */
    private int defItem = -1;

    public void setDefItem(int item) {
        defItem = item;
        notifyDataSetChanged();
    }
}
