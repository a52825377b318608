/*
 * Binds visitor records to RecyclerView rows showing a rounded avatar, a nickname and a time
 * string, and reports row taps to an optional listener. The owner either replaces the whole list
 * through setData, which triggers a full refresh, or appends a page through addData, which
 * announces only the inserted range. Every binding method reads the same mList, so the list given
 * to the constructor or to setData must stay mutable for addData to work.
 */
package com.welvaza.uclient.agent.main.index.adpter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.index.bean.VisitorBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.inter.OnItemClickListener;

import java.util.List;

public class VisitorItemAdapter extends RecyclerView.Adapter<VisitorItemAdapter.Holder> {
    private Context mContext;
    private List<VisitorBean.DataBean.ListBean> mList;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;//监听

    public VisitorItemAdapter(Context mContext, List<VisitorBean.DataBean.ListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Swaps in a new list reference and redraws everything, since the adapter cannot tell which
     * rows changed.
     */
    public void setData(List<VisitorBean.DataBean.ListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void addData(List<VisitorBean.DataBean.ListBean> list) {
        // The start index is taken before the append: with 10 rows and 5 new ones, rows 10 to 14
        // are announced as inserted.
        int positionStart = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    @NonNull
    @Override
    public VisitorItemAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_vistor_item, parent,false);
        return new VisitorItemAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitorItemAdapter.Holder holder, int position) {
        // The avatar is loaded asynchronously by ImgLoader into the recycled image view.
        ImgLoader.display(mList.get(position).getUserHeaderImg(), holder.mRiHead);
        holder.mTvNickName.setText(mList.get(position).getNickname());
        holder.mTvData.setText(mList.get(position).getAddtimeString());
        holder.itemView.setOnClickListener(v -> {
            // The listener is read when the click happens, so one set after binding still receives
            // taps; it gets the item and its position.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(mList.get(position), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        private RoundedImageView mRiHead;
        private TextView mTvNickName;
        private TextView mTvData;

        public Holder(View view) {
            super(view);
            mRiHead = (RoundedImageView) view.findViewById(R.id.ri_head);
            mTvNickName = (TextView) view.findViewById(R.id.tv_nickname);
            mTvData = (TextView) view.findViewById(R.id.tv_data);

        }
    }


}
