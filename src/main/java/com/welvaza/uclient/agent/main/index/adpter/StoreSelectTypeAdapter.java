/*
 * Lists house type filter entries from the config data as simple text rows, using the same
 * item_store_select layout as the client filter list. getView inflates a row only when no recycled
 * view is passed in. Each new row gets a ViewHolder that saves itself in the view's tag, so later
 * calls reuse the found TextView. The backing list is held by reference, and getCount and getItem
 * read it directly.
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

public class StoreSelectTypeAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<ConfigBean.DataBean.AgentAppConfigBean.HouseTypeFiltersBean> dataList;
    private Context ctx;

    public StoreSelectTypeAdapter(Context ctx, ArrayList<ConfigBean.DataBean.AgentAppConfigBean.HouseTypeFiltersBean> dataList) {
        this.ctx = ctx;
        this.layoutInflater = LayoutInflater.from(ctx);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ConfigBean.DataBean.AgentAppConfigBean.HouseTypeFiltersBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they shift whenever entries move within the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreSelectTypeAdapter.ViewHolder holder = null;
        if (convertView == null) {
            // Passing no parent means the list does not apply the root layout params of the row
            // layout.
            convertView = View.inflate(ctx, R.layout.item_store_select, null);
            holder = new StoreSelectTypeAdapter.ViewHolder(convertView);
        } else {
            holder = (StoreSelectTypeAdapter.ViewHolder) convertView.getTag();
        }
        ConfigBean.DataBean.AgentAppConfigBean.HouseTypeFiltersBean temp_bean = getItem(position);
        holder.car_brand.setText(temp_bean.getText());
        return convertView;
    }
    class ViewHolder {
        TextView car_brand;

        public ViewHolder(View view) {
            car_brand = (TextView) view.findViewById(R.id.tv_content);
            // getView relies on this tag to recover the holder for a recycled convertView.
            view.setTag(this);
        }
    }
}
