/*
 * Shows the text of each ClientsBean in a BaseAdapter list using common_city_price rows. One
 * index, publiserPositon, is drawn in yellow and every other row in black. setPubliserPositon and
 * setData both call notifyDataSetChanged, so visible rows are redrawn with the new state.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.IndexConfigBean;

import java.util.List;

public class PubliserAdapter extends BaseAdapter {
    private Context context;
    private List<IndexConfigBean.DataBean.ClientsBean> mList;
    private LayoutInflater mInflater;

    public PubliserAdapter(Context context, List<IndexConfigBean.DataBean.ClientsBean> list) {
        this.context = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }
/**
 * The highlighted index starts at 0, so the first row is highlighted at first. Writing this public
 * field directly does not redraw rows, while the setter does.
 */
public int  publiserPositon= 0;
    public void setPubliserPositon(int positon){
        publiserPositon=positon;
        notifyDataSetChanged();
    }

    /**
     * The list reference is replaced but publiserPositon is kept, so the same index stays
     * highlighted in the new list.
     */
    public void setData(List<IndexConfigBean.DataBean.ClientsBean> list){
        this.mList = list;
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
        ViewHolder viewHolder;
        // On first inflate the holder is stored in the view's tag; a recycled convertView gives it
        // back from the tag, so findViewById runs once per view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.common_city_price, null);
            viewHolder.title = convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The colour is set in both branches because a recycled view may still carry the highlight
        // colour from another position.
        if(publiserPositon==position){
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.yellow));
        }else{
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        }
        viewHolder.title.setText(mList.get(position).getText());
        return convertView;
    }

    class ViewHolder {
        public TextView title;
    }
}
