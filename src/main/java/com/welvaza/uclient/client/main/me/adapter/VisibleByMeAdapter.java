/*
 * Fills a RecyclerView with CollectHouseBean entries, each row showing an avatar loaded via
 * ImgLoader, a nickname, time text and a title. setData replaces the held list and redraws
 * everything. addData appends to the held list and reports just the new positions.
 */
package com.welvaza.uclient.client.main.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.me.bean.CollectHouseBean;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class VisibleByMeAdapter extends RecyclerView.Adapter<VisibleByMeAdapter.ViewHodler> {

    private Context context;
    /**
     * Kept by reference, so appends in addData change the caller's list too, and getItemCount
     * reads its size directly.
     */
    private ArrayList<CollectHouseBean.DataBean.ListBean> mList;
    private LayoutInflater inflater;

    public VisibleByMeAdapter(Context context, ArrayList<CollectHouseBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<CollectHouseBean.DataBean.ListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<CollectHouseBean.DataBean.ListBean> mList) {
        // Captured before addAll since it becomes the first inserted index. Four existing rows
        // plus three new ones notify positions 4 to 6.
        int lastPosition = this.mList.size();
        this.mList.addAll(mList);
        notifyItemRangeInserted(lastPosition, mList.size());
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent and not attached; RecyclerView attaches the row itself.
        return new ViewHodler(inflater.inflate(R.layout.adpter_collect_item_by_me, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        ImgLoader.display(mList.get(position).getUserHeaderImg(), hodler.mRiHead);
        hodler.mNickname.setText(mList.get(position).getNickname());
        hodler.mTime.setText(mList.get(position).getAddtimeString());
        // TextUtils.isEmpty covers both null and "", and setting "" clears text from a recycled
        // holder.
        if (TextUtils.isEmpty(mList.get(position).getTitle())) {
            hodler.mContent.setText("");
        } else {
            hodler.mContent.setText(mList.get(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the four row views once per holder, so binding does not repeat findViewById.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        private RoundedImageView mRiHead;
        private TextView mNickname;
        private TextView mContent;
        private TextView mTime;

        public ViewHodler(View view) {
            super(view);
            mRiHead = view.findViewById(R.id.ri_head);
            mNickname = view.findViewById(R.id.tv_nickname);
            mContent = view.findViewById(R.id.tv_content);
            mTime = view.findViewById(R.id.tv_time);
        }
    }
}
