/*
 * Feeds a ListView-style widget one row per client filter entry from the config data, and each row
 * shows only that entry's text. A row is inflated from item_store_select the first time, and its
 * ViewHolder is kept in the view's tag. When the list hands back a recycled row, getView reads the
 * holder from that tag instead of looking the TextView up again. The list given to the constructor
 * is kept by reference.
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

import java.util.ArrayList;

public class StoreSelectPublishAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ConfigBean.DataBean.AgentAppConfigBean.ClientFiltersBean> dataList;
    private Context ctx;

    public StoreSelectPublishAdapter(Context ctx, ArrayList<ConfigBean.DataBean.AgentAppConfigBean.ClientFiltersBean> dataList) {
        this.ctx = ctx;
        this.layoutInflater = LayoutInflater.from(ctx);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ConfigBean.DataBean.AgentAppConfigBean.ClientFiltersBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row's place in the list rather than
        // the entry itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated without a parent, so the root layout's params are not measured
            // against the list.
            convertView = View.inflate(ctx, R.layout.item_store_select, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConfigBean.DataBean.AgentAppConfigBean.ClientFiltersBean temp_bean = getItem(position);
        holder.car_brand.setText(temp_bean.getText());
        return convertView;
    }

    class ViewHolder {
        TextView car_brand;

        public ViewHolder(View view) {
            car_brand = (TextView) view.findViewById(R.id.tv_content);
            // Storing the holder in the tag lets getView find it on recycled rows; without this,
            // the cast in getView would return null.
            view.setTag(this);
        }
    }
}
