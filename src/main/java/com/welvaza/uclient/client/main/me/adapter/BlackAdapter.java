/*
 * Lists blocked contacts from the chat kit's ContactItemBean entries, showing each contact's
 * nickname and loading its avatar URL through ImgLoader. The host passes the list in the
 * constructor or through notifidate and registers an OnItemClickListener. Tapping a row's tv_yc
 * view hands that contact and its index to the listener. The adapter itself never changes the
 * list.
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
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.welvaza.uclient.R;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.inter.OnItemClickListener;

import java.util.ArrayList;

public class BlackAdapter extends RecyclerView.Adapter<BlackAdapter.ViewHodler> {
    private OnItemClickListener onItemClickListener;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ContactItemBean> mList;
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    //黑名单
    public  BlackAdapter(Context context,ArrayList<ContactItemBean> list){
        this.context = context;
        mList = list;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Keeps the new list reference and redraws all rows. The list must be non-null, because
     * getItemCount reads its size.
     */
    public void  notifidate(ArrayList<ContactItemBean> list){
        this.mList = list;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.adpter_black_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, final int position) {
        holder.mNickname.setText(mList.get(position).getNickname());
        ImgLoader.display(mList.get(position).getFaceUrl(),holder.mRiHead);
        // Only the tv_yc view is clickable. The contact is read at tap time using the position
        // captured at bind time, and the listener is called directly, so it must be set first.
        holder.mYc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(mList.get(position),position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the avatar, name and tv_yc views found in adpter_black_item so binds don't search the
     * layout again.
     */
    class  ViewHodler  extends  RecyclerView.ViewHolder{
        private  RoundedImageView mRiHead;
        private  TextView mNickname;
        private  TextView  mYc;
        public ViewHodler(View view ) {
            super(view);
            mRiHead = view.findViewById(R.id.ri_head);
            mNickname = view.findViewById(R.id.tv_name);
            mYc = view.findViewById(R.id.tv_yc);

        }
    }

}
