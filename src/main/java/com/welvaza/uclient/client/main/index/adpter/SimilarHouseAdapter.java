/*
 * Binds a list of house listings to RecyclerView rows, each showing a thumbnail, a video or
 * picture badge, a watcher count, a price, the room layout with area, and a checkbox. The adapter
 * keeps the list it is given and mutates it in place. notiData swaps in a new list and refreshes
 * every row, while addData appends and refreshes only the new range. Checkbox states live in
 * sparseBooleanArray, keyed by adapter position, and are public so callers can read the current
 * selection.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.YykfBean;
import com.welvaza.uclient.client.main.index.inter.AdapterItemOnclik;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.RoundRectLayout;

import java.util.ArrayList;

public class SimilarHouseAdapter extends RecyclerView.Adapter<SimilarHouseAdapter.ViewHodler> {

    private Context context;
    private ArrayList<YykfBean.DataBean.HouseListBean> mList;
    private LayoutInflater inflater;
    private int mPage = 0;
    /**
     * Maps row position to checked state. Keys that were never set read as false, so rows appended
     * by addData start unchecked without an entry.
     */
    public SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();

    /**
     * The list reference is stored as-is, so addData later grows the caller's own list object.
     */
    public SimilarHouseAdapter(Activity context, ArrayList<YykfBean.DataBean.HouseListBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * item点击监听
     */
    private AdapterItemOnclik saleAdapterItemOnclik;

    public void setSaleAdapterItemOnclik(AdapterItemOnclik saleAdapterItemOnclik) {
        this.saleAdapterItemOnclik = saleAdapterItemOnclik;
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    /**
     * 更新数据
     */
    public void notiData(ArrayList<YykfBean.DataBean.HouseListBean> mList) {
        this.mList = mList;
        for (int i =0;i<mList.size();i++){//初始化checkBox为未选择状态
            sparseBooleanArray.append(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加更多数据
     */
    public void addData(ArrayList<YykfBean.DataBean.HouseListBean> list) {
        // The old size is captured before addAll so the insert range starts at the first new row.
        // For example, 10 rows plus 5 new ones notify an insert at 10 with count 5.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public SimilarHouseAdapter.ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.similar_house_item, parent, false);
        return new SimilarHouseAdapter.ViewHodler(view);
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        private ImageView mIvPicBz;
        private ImageView mIvBg;
        private TextView mTvSeeNum;
        private TextView mPrice;
        private TextView mRoomType;
        private TextView mAddress;
        private RoundRectLayout mSaleRound;
        private CheckBox cbState;

        public ViewHodler(View itemView) {
            super(itemView);
            mIvPicBz = itemView.findViewById(R.id.iv_pic_video);
            mIvBg = itemView.findViewById(R.id.iv_must_bg);
            mTvSeeNum = itemView.findViewById(R.id.tv_see_num);
            mPrice = itemView.findViewById(R.id.tv_price);
            mRoomType = itemView.findViewById(R.id.tv_room_type);
            mAddress = itemView.findViewById(R.id.tv_address);
            mSaleRound = itemView.findViewById(R.id.must_sale_roundLayout);
            cbState = itemView.findViewById(R.id.cb_state);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHodler holder, final int position) {
        holder.mTvSeeNum.setText(mList.get(position).getHot() + "人正在关注");
        if ("video".equals(mList.get(position).getMediaType())) {
            holder.mIvPicBz.setBackgroundResource(R.mipmap.video_bz);
        } else {
            holder.mIvPicBz.setBackgroundResource(R.mipmap.pic);
        }
        // Only type "sale" gets the 万 suffix; any other type, including null, is shown as a
        // monthly rent in 元/月. For example, price 120 on a sale row gives "￥120万".
        if ("sale".equals(mList.get(position).getType())) {
            holder.mPrice.setText("￥" + mList.get(position).getPrice() + "万");
        } else {
            holder.mPrice.setText("￥" + mList.get(position).getPrice() + "元/月");
        }
        ImgLoader.display(mList.get(position).getThumbImage(), holder.mIvBg);

        // Builds a layout line such as room 2, halls 1, bath 1 and area 89, which gives "2室1厅1卫 |
        // 89㎡".
        holder.mRoomType.setText(mList.get(position).getRoom() + "室"
                + mList.get(position).getRoomHalls() + "厅"
                + mList.get(position).getRoomBath() + "卫" + " | " + mList.get(position).getArea() + "㎡");
        // The listener is detached before setChecked. Otherwise the listener from the view's
        // previous binding, which captured another position, would fire and overwrite that
        // position's saved state.
        holder.cbState.setOnCheckedChangeListener(null);
        holder.cbState.setChecked(sparseBooleanArray.get(position));
        holder.cbState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes to the position captured at bind time, so the map stays correct only
                // while rows are rebound after positions shift.
                sparseBooleanArray.append(position,isChecked);
            }
        });
        holder.mAddress.setText(mList.get(position).getHouseName());
        holder.mSaleRound.setCornerRadius(10);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


}
