/*
 * Shows a RecyclerView list of VisibleBean entries, each row with avatar, nickname, time text and
 * title. The caller supplies the backing list. setData swaps in a new list and refreshes
 * everything, while addData appends to whichever list is current and announces only the inserted
 * range.
 */
package com.welvaza.uclient.client.main.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.me.bean.VisibleBean;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.ArrayList;

public class VisibleAdapter extends RecyclerView.Adapter<VisibleAdapter.ViewHodler> {

    private Context context;
    /**
     * Held by reference, not copied, so addData also grows the list object the caller passed in.
     */
    private ArrayList<VisibleBean.DataBean.ListBean> mList;
    private LayoutInflater inflater;

    public VisibleAdapter(Context context, ArrayList<VisibleBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<VisibleBean.DataBean.ListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<VisibleBean.DataBean.ListBean> mList) {
        // The old size is read before addAll because it is the first new position. With 10 rows
        // and 5 added, rows 10 to 14 are reported as inserted.
        int lastPosition = this.mList.size();
        this.mList.addAll(mList);
        notifyItemRangeInserted(lastPosition, mList.size());
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the root's layout attributes are not resolved against a parent, and
        // false keeps the view unattached so RecyclerView can add it itself.
        return new ViewHodler(inflater.inflate(R.layout.adpter_visible_item, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        ImgLoader.display(mList.get(position).getUserHeaderImg(), hodler.mRiHead);
        hodler.mNickname.setText(mList.get(position).getNickname());
        hodler.mTime.setText(mList.get(position).getAddtimeString());
        // A null or empty title becomes an empty string, which also clears text left over from a
        // recycled row.
        if (mList.get(position).getTitle() == null || "".equals(mList.get(position).getTitle())) {
            hodler.mContent.setText("");
        } else {
            hodler.mContent.setText(mList.get(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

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
