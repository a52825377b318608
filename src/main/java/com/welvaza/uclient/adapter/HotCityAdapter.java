/*
 * Renders a grid of hot cities, with one TextView per CityBean.DataBean showing its city name. A
 * tap on a name is forwarded to a listener of the OnCityClickListener type declared in
 * CityRecyclerAdapter, so one listener type can serve both adapters. The list is fixed at
 * construction because there is no setter, so showing other cities means building a new adapter.
 */
package com.welvaza.uclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class HotCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<CityBean.DataBean> mCitys;
    private CityRecyclerAdapter.OnCityClickListener onCityClickListener;

    public HotCityAdapter(Context context, List<CityBean.DataBean> hotCity, CityRecyclerAdapter.OnCityClickListener listener) {
        mContext = context;
        // A null list is replaced by an empty one, giving zero items.
        mCitys = hotCity == null ? new ArrayList<CityBean.DataBean>() : hotCity;
        onCityClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_city_gridview, parent, false);
        return new HotCityItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates a HotCityItemHolder for every
        // viewType.
        HotCityItemHolder cityHolder = (HotCityItemHolder) holder;
        cityHolder.mTvHotCityName.setText(mCitys.get(position).getCityName());

        // Only the name TextView is clickable, not the whole row. With a null listener a tap does
        // nothing, and otherwise the city is looked up by the captured position when the tap
        // happens.
        cityHolder.mTvHotCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(mCitys.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCitys.size();
    }

    class HotCityItemHolder extends RecyclerView.ViewHolder {
        public TextView mTvHotCityName;

        public HotCityItemHolder(View itemView) {
            super(itemView);
            mTvHotCityName = itemView.findViewById(R.id.tv_hot_city_name);
        }
    }

}
