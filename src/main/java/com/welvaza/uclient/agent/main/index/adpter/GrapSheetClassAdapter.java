/*
 * Backs a single-choice list of the source order filters from the agent app config, showing each
 * option's text with the selected one in price_color. Index 0 is selected at first; setPosition
 * changes it and redraws all rows so the highlight moves.
 */
package com.welvaza.uclient.agent.main.index.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.bean.ConfigBean;

import java.util.List;

public class GrapSheetClassAdapter extends BaseAdapter {
    /**
     * Selected index checked against position while binding; if it matches no row, nothing is
     * highlighted.
     */
    private int grapSheetPostion = 0;
    private List<ConfigBean.DataBean.AgentAppConfigBean.SourceOrderFiltersBean> mList;
    private Context context;
    private LayoutInflater mInflater;

    public GrapSheetClassAdapter(Context context, List<ConfigBean.DataBean.AgentAppConfigBean.SourceOrderFiltersBean> data) {
        this.context = context;
        // Kept as the same list object the caller passed, so edits to it show after
        // notifyDataSetChanged.
        mList = data;
        mInflater = LayoutInflater.from(context);
    }

    public void setPosition(int position) {
        this.grapSheetPostion = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grap_sheet_class_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Setting black on the else branch clears the highlight left on a recycled convertView
        // from an earlier selected position.
        if (grapSheetPostion == position) {
            holder.title.setTextColor(context.getResources().getColor(R.color.price_color));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.title.setText(mList.get(position).getText());
        return convertView;
    }

    class ViewHolder {
        public TextView title;
    }
}
