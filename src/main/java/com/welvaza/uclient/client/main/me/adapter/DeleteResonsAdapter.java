/*
 * Shows deletion reasons as a single-choice list. The row whose index equals mPosition is
 * highlighted and shows a check icon; every other row gets a white background and no icon. A tap
 * stores the new index, tells the OnItemClickListener which reason was picked, and redraws all
 * rows so the old highlight clears. Because mPosition starts at 0, the first reason appears
 * selected before any tap.
 */
package com.welvaza.uclient.client.main.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.me.bean.DeleteReasonBean;
import com.welvaza.uclient.inter.OnItemClickListener;

import java.util.List;

public class DeleteResonsAdapter extends RecyclerView.Adapter<DeleteResonsAdapter.ViewHodler> {
    private Context context;
    private List<DeleteReasonBean.DataBean> mList;
    private OnItemClickListener onItemClickListener;
    private  LayoutInflater inflater;
    /**
     * The selected row index is not reset by notifidate, so a new list keeps the same index
     * selected. If the new list is shorter, for example index 4 with 3 reasons, no row is
     * highlighted.
     */
    private  int mPosition = 0;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DeleteResonsAdapter(Context context, List<DeleteReasonBean.DataBean> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Keeps the new list reference and redraws; the current selection index is left as it is.
     */
    public  void notifidate(List<DeleteReasonBean.DataBean> list){
        this.mList = list;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.delete_reson_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, final int position) {
        holder.mReasonTitle.setText(mList.get(position).getText());
        // Both branches set the background and the icon visibility, because a recycled row still
        // carries the styling of the row it last showed.
        if (mPosition == position){
            holder. mRlBg.setBackgroundColor(context.getResources().getColor(R.color.seach_title_color));
            holder.mRightSelect.setVisibility(View.VISIBLE);
        }else {
            holder. mRlBg.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.mRightSelect.setVisibility(View.GONE);
        }
        holder.mReasonTitle.setText(mList.get(position).getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // A full redraw is needed because only the tapped index is known here; the
               // previously selected row must be rebound to lose its highlight.
               mPosition = position;
                onItemClickListener.onItemClick(mList.get(position),position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends  RecyclerView.ViewHolder{
        private RelativeLayout mRlBg;
        private TextView mReasonTitle;
        private ImageView mRightSelect;

        public ViewHodler(View view) {
            super(view);
            mRlBg = view.findViewById(R.id.rl_bg);
            mRightSelect = view.findViewById(R.id.iv_select);
            mReasonTitle = view.findViewById(R.id.tv_reson_name);

        }
    }

}
