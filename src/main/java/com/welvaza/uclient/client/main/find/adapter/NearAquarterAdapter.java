/*
 * Lists nearby areas as cards with the area name, a background picked by position, and a fixed
 * attention icon. Tapping the icon reports the card's position to the registered listener, and
 * attionNotifity removes that card afterwards.
 */
package com.welvaza.uclient.client.main.find.adapter;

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
import com.welvaza.uclient.client.main.find.bean.QuarterBean;
import com.welvaza.uclient.util.AquarterPicUtil;

import java.util.List;

public class NearAquarterAdapter  extends RecyclerView.Adapter<NearAquarterAdapter.ViewHodler> {
    private Context context;
    private List<QuarterBean.DataBean> mList;
    private LayoutInflater inflater;
    public NearAquarterAdapter(Context context, List<QuarterBean.DataBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }


    public void setData(List<QuarterBean.DataBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
    /**
     * Removes the item at pos, then rebinds the items after it. For example, with 5 items and pos
     * 1, the list drops to 4 and rows 1 to 3 are rebound. This matters because the backgrounds and
     * the click listeners' positions both depend on position.
     */
    public void attionNotifity(int pos) {
        mList.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, mList.size() - pos);
    }

    private onItemOnclikPosition onItemOnclikPosition;
    public interface onItemOnclikPosition {
        void onItemClick( int position);
    }

    public void setOnItemOnclikPosition(onItemOnclikPosition listener) {
        this.onItemOnclikPosition = listener;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.adapter_near_aquarter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        hodler.mAquarterName.setText(mList.get(position).getAreaName());

        // The background depends on the row index rather than the data, so it changes when rows
        // shift.
        hodler.mRlBg.setBackgroundResource(AquarterPicUtil.getFaceImageRes(position));

        hodler.mIvAquarterl.setBackgroundResource(R.mipmap.aquarter_attion);

        hodler.mIvAquarterl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before a tap, since it is called without a null check.
                onItemOnclikPosition.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView mAquarterName;
        private RelativeLayout mRlBg;
        private ImageView mIvAquarterl;
        public ViewHodler(View view) {
            super(view);
            mAquarterName = view.findViewById(R.id.tv_near_aquarter_name);
            mRlBg = view.findViewById(R.id.rl_bg);
            mIvAquarterl = view.findViewById(R.id.iv_attention);
        }
    }
}
