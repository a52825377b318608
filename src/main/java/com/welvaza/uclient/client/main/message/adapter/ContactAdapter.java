/*
 * RecyclerView adapter that shows one row per ListBean with avatar, name, update time, house name
 * and entrusted day count. Each row's cancel button reports its bean and position through
 * contactAction.delete. The owner then calls cancelContact to remove that row.
 */
package com.welvaza.uclient.client.main.message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.ArrayList;

/**
 * 意向联系人
 */

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHodler> {
    private Context context;
    /**
     * The caller's list is held by reference, so the removals in cancelContact also change the
     * caller's list.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mList;
    private LayoutInflater inflater;
    /**
     * Must be set before any cancel button is tapped, since the click handler calls it without a
     * null check.
     */
    private contactAction contactAction;

    public contactAction getContactAction() {
        return contactAction;
    }

    public void setContactAction(contactAction contactAction) {
        this.contactAction = contactAction;
    }

    public ContactAdapter(Context context, ArrayList<VideoBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list reference and redraws every row.
     */
    public void setData(ArrayList<VideoBean.DataBean.ListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
    /**
     * Removes the row and rebinds the rows after it so their click listeners pick up the shifted
     * positions. For example, with 5 items, removing position 1 leaves 4 and rebinds positions 1
     * to 3 (count 4 - 1).
     */
    public void cancelContact(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mList.size() - position);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHodler(inflater.inflate(R.layout.adpter_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, final int position) {

        ImgLoader.display(mList.get(position).getAgentHeaderImg(), hodler.mRiHead);
        hodler.mNickname.setText(mList.get(position).getAgentName());
        hodler.mTime.setText(mList.get(position).getUpdateTime());
        hodler.mContent.setText("委托房源-" + mList.get(position).getHouseName());
        // Without a day count, the view's text is cleared.
        if (mList.get(position).getConnectDays() != null) {
            hodler.mContactTime.setText("已委托:" + mList.get(position).getConnectDays()
                        + "天");
        } else {
            hodler.mContactTime.setText("");
        }

        // The listener captures the bind-time position, which stays correct only because
        // cancelContact rebinds the rows that shift.
        hodler.mCancelCommitSsin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                contactAction.delete(mList.get(position), position);
            }
        });

        hodler.mRiHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Looks up each row's views once, when the row is inflated, so binding does no view searches.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        private RoundedImageView mRiHead;
        private TextView mNickname;
        private TextView mTime;
        private TextView mContactTime;
        private TextView mContent;
        private TextView mCancelCommitSsin;

        public ViewHodler(View itemView) {
            super(itemView);
            mRiHead = itemView.findViewById(R.id.ri_head);
            mNickname = itemView.findViewById(R.id.tv_nickname);
            mTime = itemView.findViewById(R.id.tv_time);
            mContactTime = itemView.findViewById(R.id.tv_contact_time);
            mContent = itemView.findViewById(R.id.tv_content);
            mCancelCommitSsin = itemView.findViewById(R.id.tv_cancel_commitssion);


        }
    }

    /**
     * Of these callbacks, this adapter invokes only delete, passing the row's bean and its
     * bind-time position.
     */
    public interface contactAction {

        void phone(VideoBean.DataBean.ListBean bean);

        void msg(VideoBean.DataBean.ListBean bean);

        void index(VideoBean.DataBean.ListBean bean);

        void delete(VideoBean.DataBean.ListBean bean, int position);
    }
}
