/*
 * Backs a ListView of strings in which the row at ranklistnearposition is drawn in the highlight
 * color and the rest in black. setPosition moves the highlight and redraws the list. Rows reuse
 * convertView, with a ViewHolder stored in its tag.
 */
package com.welvaza.uclient.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvaza.uclient.R;

import java.util.List;

public class RankListNearAdapter extends BaseAdapter {

    private Context context;
    private List<String> mList;
    private LayoutInflater mInflater;
    /**
     * Index of the highlighted row; a value outside the list highlights nothing.
     */
    private int ranklistnearposition = 0;

    public RankListNearAdapter(Context context, List<String> mList, int ranklistnearposition) {
        this.context = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
        this.ranklistnearposition = ranklistnearposition;
    }

    public void setPosition(int ranklistnearposition) {
        this.ranklistnearposition = ranklistnearposition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index also serves as the item id.
        return i;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and tagged only when there is no view to reuse; the tag lets
        // reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.common_city_price, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both colors are set explicitly because a reused row may still carry the highlight from
        // an earlier position.
        if (ranklistnearposition == position) {
            holder.title.setTextColor(context.getResources().getColor(R.color.me_wdjjr_bg));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.title.setText(mList.get(position));
        return convertView;
    }

    class ViewHolder {
        public TextView title;

    }


}
