/*
 * Lists metro lines by name as a single-choice text list, colouring the chosen line yellow and the
 * rest black. metroLinePosition starts at the first row and can be preset through setPositon. A
 * tap records the position, requests a redraw of every row and then hands the position to
 * MetroLineSelectterface.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.IndexConfigBean;
import com.welvaza.uclient.client.main.index.inter.MetroLineSelectterface;

import java.util.List;

public class LineNumAdapter extends RecyclerView.Adapter<LineNumAdapter.ViewHodler> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Index of the highlighted line. It starts at 0 and taps or setPositon change it.
     */
    private int metroLinePosition = 0;
    private List<IndexConfigBean.DataBean.MetroLinesBean> mList;
    private MetroLineSelectterface metroLineSelectterface;

    public LineNumAdapter(Context context, List<IndexConfigBean.DataBean.MetroLinesBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMetroLineSelectterface(MetroLineSelectterface metroLineSelectterface) {
        this.metroLineSelectterface = metroLineSelectterface;
    }

    /**
     * Stores the index without notifying, so the highlight moves only when rows are next bound.
     */
    public void setPositon(int positon) {
        metroLinePosition = positon;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.common_adapter_near, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHodler viewHodler, final int position) {
        // Each bind sets one of the two colours, so recycled holders never keep a stale highlight.
        if (metroLinePosition == position) {
            viewHodler.mPrice.setTextColor(context.getResources().getColor(R.color.yellow));
        } else {
            viewHodler.mPrice.setTextColor(context.getResources().getColor(R.color.black));
        }
        viewHodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark is updated and a redraw requested before the callback runs. The
                // callback must be set before the first tap.
                metroLinePosition = position;
                notifyDataSetChanged();
                metroLineSelectterface.selectPosition(position);

            }
        });
        // The row text is the line's getLineName value.
        viewHodler.mPrice.setText(mList.get(position).getLineName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        private TextView mPrice;

        public ViewHodler(View itemView) {
            super(itemView);
            mPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
