/*
 * Shows a list of followed areas, one row per AttentionBean list entry, with the area name, the
 * total number of listings, and the on-sale and for-rent counts, whose text color and icon switch
 * when a count is "0". The host supplies the list through the constructor or notiData and
 * registers an AdapterOnItemOnclick, which receives the row index for sale, lease and cancel taps;
 * the cancel tap also passes the entry's aid. After handling an unfollow, the host calls cancel
 * with that index to drop the row from the shared list and rebind the rows below it.
 */
package com.welvaza.uclient.client.main.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.me.bean.AttentionBean;

import java.util.ArrayList;

public class AttionAdapter extends RecyclerView.Adapter<AttionAdapter.ViewHodler>{
    private  Context context;
    private ArrayList<AttentionBean.DataBean.ListBean> mList;
    private  LayoutInflater  inflater;
    private int mPage = 0;
    private  AdapterOnItemOnclick adapterOnItemOnclick;
    /**
     * Callbacks the host implements; each receives the adapter position captured when the row was
     * last bound.
     */
    public interface AdapterOnItemOnclick {
        void  onLease(int i);
        void  onSale(int i);
        void  onCanelClick(String aid, int i);
    }
    public void setAdapterOnItemOnclick(AdapterOnItemOnclick adapterOnItemOnclick) {
        this.adapterOnItemOnclick = adapterOnItemOnclick;
    }

    /**
     * Removes the entry from the list the adapter holds, which is the same list object the host
     * passed in. notifyItemRemoved animates the removal, and notifyItemRangeChanged rebinds every
     * row from position to the end so each gets listeners carrying its shifted index. Example:
     * with 5 rows, cancel(1) leaves 4 and rebinds positions 1 to 3, a range count of 4 - 1 = 3.
     */
    public void cancel(int position){
        mList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mList.size() - position);
    }
    public void setPage(int page) {
        this.mPage = page;
    }
    /**
     * Keeps the passed list reference rather than copying its entries, then redraws every row.
     */
    public void notiData(ArrayList<AttentionBean.DataBean.ListBean> mList){
      this.mList =  mList;
        notifyDataSetChanged();
    }

    public AttionAdapter(Activity context, ArrayList<AttentionBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.adapter_attion_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, final int position) {
        // Counts are compared as text, so only the exact string "0" selects the zero styling.
        holder.mTvName.setText(mList.get(position).getAreaName());
        // Example: a total count of 12 displays as "(共12套房源)".
        holder.mTvHouseNum.setText("(共"+mList.get(position).getTotalCount()+"套房源)");
        holder.mTvSaleNum.setText("在售"+mList.get(position).getSaleCount()+"套");
        // A sale count of "0" gets the first color and, below, the sale_unnormal icon; any other
        // value gets the second color and sale_normal.
        holder.mTvSaleNum.setTextColor(mList.get(position).getSaleCount().equals("0")?Color.parseColor("#999999"):Color.parseColor("#FF6333"));

        holder.mTvLeaseNum.setText("在租"+mList.get(position).getLeaseCount()+"套");
        holder.mTvLeaseNum.setTextColor(mList.get(position).getLeaseCount().equals("0")?Color.parseColor("#999999"):Color.parseColor("#FF8A23"));
        holder.mIvSale.setImageBitmap(mList.get(position).getSaleCount().equals("0")?
                BitmapFactory.decodeResource(context.getResources(),R.mipmap.sale_unnormal):
                BitmapFactory.decodeResource(context.getResources(),R.mipmap.sale_normal));

        // The lease icon follows the same rule as the sale icon, switching to lease_unnormal only
        // when the lease count is "0".
        holder.mIvLease.setImageBitmap(mList.get(position).getLeaseCount().equals("0")?
                BitmapFactory.decodeResource(context.getResources(),R.mipmap.lease_unnormal):
                BitmapFactory.decodeResource(context.getResources(),R.mipmap.lease_normal));

        // Each listener captures this bind's position, and the callback is invoked without a null
        // check, so setAdapterOnItemOnclick must be called before rows can be tapped.
        holder.mLlLease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterOnItemOnclick.onLease(position);
            }
        });
        holder.mLlSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterOnItemOnclick.onSale(position);
            }
        });
        holder.mTvCanelAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The aid is read at tap time from whichever entry then sits at the captured
                // position.
                adapterOnItemOnclick.onCanelClick(mList.get(position).getAid(),position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds the row's views, looked up once when adapter_attion_item is inflated and reused for
     * every later bind.
     */
    class  ViewHodler  extends  RecyclerView.ViewHolder{
        private TextView mTvName,mTvCanelAttention;
        private TextView mTvHouseNum;
        private TextView mTvSaleNum;
        private TextView mTvLeaseNum;
        private ImageView mIvSale;
        private ImageView mIvLease;
        private  LinearLayout mLlSale,mLlLease;

        public ViewHodler(View view) {
            super(view);
            mIvSale = view.findViewById(R.id.iv_sale_icon);
            mIvLease = view.findViewById(R.id.iv_slease_icon);

            mTvName = view.findViewById(R.id.tv_name);
            mTvHouseNum = view.findViewById(R.id.tv_house_num);
            mTvSaleNum = view.findViewById(R.id.tv_sale_num);
            mTvLeaseNum = view.findViewById(R.id.tv_lease_num);
            mTvCanelAttention = view.findViewById(R.id.tv_cancel_attention);
            mLlSale =view.findViewById(R.id.ll_sale);
            mLlLease = view.findViewById(R.id.ll_lease);
        }
    }

}
