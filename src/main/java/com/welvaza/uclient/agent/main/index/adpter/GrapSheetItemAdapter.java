/*
 * Shows a mixed list of grab-order entries in one RecyclerView: entries whose type is "house" show
 * a property card and all others show a client-requirement card, both held in the same inflated
 * row. onBindViewHolder fills the visible card from the entry's data and wires its grab button to
 * the registered callback with the entry's infoId or requirementId and its position. setData
 * replaces the list, addData appends to it and grapNotifity removes one entry, each with the
 * matching RecyclerView notification.
 */
package com.welvaza.uclient.agent.main.index.adpter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.index.bean.GrapSheetBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.StringUtils;

import java.util.ArrayList;

public class GrapSheetItemAdapter extends RecyclerView.Adapter<GrapSheetItemAdapter.ViewHodler> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so addData and grapNotifity change the list the caller passed in.
     */
    private ArrayList<GrapSheetBean.DataBeanX.ListBean> mList;

    public void setGrapSheetAdapterOnClick(grapSheetAdapterOnClick grapSheetAdapterOnClick) {
        this.grapSheetAdapterOnClick = grapSheetAdapterOnClick;
    }

    /**
     * Must be set before a grab button is tapped, since the click listeners call it without a null
     * check.
     */
    private grapSheetAdapterOnClick grapSheetAdapterOnClick;

    /**
     * Fy is called from property cards with the entry's infoId, Ky from requirement cards with its
     * requirementId; both also get the adapter position.
     */
    public interface grapSheetAdapterOnClick{
        void grapSheetFyOnClick(String infoId, int position);
        void grapSheetKyOnClick(String requirementId, int position);
    }

    public GrapSheetItemAdapter(Activity context, ArrayList<GrapSheetBean.DataBeanX.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rebinds every row from the removed index to the end so their click listeners, which captured
     * the old position, get the new one. With 6 entries, removing index 2 leaves 5 and refreshes
     * positions 2 to 4.
     */
    public void grapNotifity(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        //刷新被删除的地方开始，以后每个item的位置
        notifyItemRangeChanged(position, (mList.size() - position));
    }

    public void setData(ArrayList<GrapSheetBean.DataBeanX.ListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
    public void addData(ArrayList<GrapSheetBean.DataBeanX.ListBean> list) {
        // The old size is the index of the first new row: with 10 rows and 5 added, rows 10 to 14
        // are reported inserted and the existing rows are not rebound.
        int lastSize = this.mList.size();
        this.mList.addAll(list);
        notifyItemRangeInserted(lastSize,list.size());
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout holds both cards, so no view types are needed.
        View itemView = inflater.inflate(R.layout.grap_sheet_item, parent, false);
        return new ViewHodler(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
       // Both container visibilities are set in each branch so a recycled row never shows the card
       // of its previous entry.
       if ("house".equals(mList.get(position).getType())) {
            hodler.mLlTouristLayout.setVisibility(View.GONE);
            hodler.mLlHouseLayout.setVisibility(View.VISIBLE);
            ImgLoader.display(mList.get(position).getData().getCoverUrl(), hodler.mIvFyCover);
            hodler.mTvFyHousename.setText(mList.get(position).getData().getHouseName());
            hodler.mTvPublishTime.setText(mList.get(position).getData().getAddTimeString() + "发布");
            hodler.mTvfyRoomType.setText("户型：" + mList.get(position).getData().getRoom() + "室" +
                    mList.get(position).getData().getRoomHalls() + "厅" +
                    mList.get(position).getData().getRoomBath() + "卫");
            hodler.mTvAreaFy.setText("面积：" + mList.get(position).getData().getArea() + "㎡");
            hodler.mTvFyPrice.setText(StringUtils.subZeroAndDot(mList.get(position).getData().getPrice()));
            // The sale categories old and new use 万; the rental categories whole and part use 元/月.
            // For any other cate both texts are cleared, so a recycled row shows no stale type
            // or unit.
            if ("old".equals(mList.get(position).getData().getCate())) {
                hodler.mTvHouseType.setText("类型：二手房");
                hodler.mTvDanWei.setText("万");
            } else if ("new".equals(mList.get(position).getData().getCate())) {
                hodler.mTvHouseType.setText("类型：新房");
                hodler.mTvDanWei.setText("万");
            } else if ("whole".equals(mList.get(position).getData().getCate())) {
                hodler.mTvHouseType.setText("类型：整租");
                hodler.mTvDanWei.setText("元/月");
            } else if ("part".equals(mList.get(position).getData().getCate())) {
                // For shared rentals, roomBath equal to "master" marks the master bedroom; any
                // other value is shown as the secondary bedroom.
                hodler.mTvHouseType.setText("类型：" + (("master".equals(mList.get(position).getData().getRoomBath())) ? "合租—主卧" : "合租—次卧"));
                hodler.mTvDanWei.setText("元/月");
            } else {
                hodler.mTvHouseType.setText("");
                hodler.mTvDanWei.setText("");
            }
            hodler.mTvGrapSheetFy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mList at tap time with the captured position, so the list must still
                    // hold that index; grapNotifity keeps this true by rebinding the shifted rows.
                    grapSheetAdapterOnClick.grapSheetFyOnClick(mList.get(position).getData().getInfoId(), position);
                }
            });
        } else {
            hodler.mLlTouristLayout.setVisibility(View.VISIBLE);
            hodler.mLlHouseLayout.setVisibility(View.GONE);
            // cate must not be null here, since equals is called on it.
            String cate = mList.get(position).getData().getCate();
            // Category label, later joined to the buy or rent prefix.
            String syts = "";
            // Each branch sets both the requirement text and the label; an unmatched cate falls to
            // the office case, whose requirement is an area range, for example "50-100㎡" from
            // minArea 50 and maxArea 100.
            if (cate.equals("new")) {
                hodler.mTvYq.setText(mList.get(position).getData().getRoom());
                syts = "新房";
            } else if (cate.equals("whole")) {
                hodler.mTvYq.setText(mList.get(position).getData().getRoom());
                syts = "整租";
            } else if (cate.equals("old")) {
                hodler.mTvYq.setText(mList.get(position).getData().getRoom());
                syts = "二手房";
            } else if (cate.equals("part")) {
                // For shared rentals the requirement shows the bedroom kind instead of the room
                // count.
                hodler.mTvYq.setText(("master".equals(mList.get(position).getData().getRoomBath())) ? "主卧" : "次卧");
                syts = "合租";
            } else if (cate.equals("any")) {
                hodler.mTvYq.setText(mList.get(position).getData().getRoom());
                syts = "不限";
            } else {
                hodler.mTvYq.setText(mList.get(position).getData().getMinArea() + "-" + mList.get(position).getData().getMaxArea() + "㎡");
                syts = "办公";
            }
            hodler.mTvKyFbsj.setText(mList.get(position).getData().getAddTimeString());
            hodler.mTvKyArea.setText(mList.get(position).getData().getPositionName());
            // Type "sale" reads as buying with a budget in 万 and anything else as renting in 元;
            // for example sale, old, minPrice 100 and maxPrice 200 give "买房-二手房" and "100-200万".
            if ("sale".equals(mList.get(position).getData().getType())) {
                hodler.mTvSaleLease.setText("买房-" + syts);
                hodler.mTvKyYs.setText(mList.get(position).getData().getMinPrice() + "-" + mList.get(position).getData().getMaxPrice() + "万");
            } else {
                hodler.mTvSaleLease.setText("租房-" + syts);
                hodler.mTvKyYs.setText(mList.get(position).getData().getMinPrice() + "-" + mList.get(position).getData().getMaxPrice() + "元");
            }
            hodler.mTvGrapSheetKy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grapSheetAdapterOnClick.grapSheetKyOnClick(mList.get(position).getData().getRequirementId(),position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry, with no header or footer.
        return mList.size();
    }

    /**
     * Looks up the views of both cards once per row, so each bind only sets their content.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        public TextView mTvFyHousename;
        public TextView mTvPublishTime;
        public TextView mTvSaleLease;
        public TextView mTvAreaFy;
        public TextView mTvHouseType;
        public TextView mTvFyPrice;
        public TextView mTvfyRoomType;
        public ImageView mIvFyCover;
        public TextView mTvGrapSheetFy;
        public LinearLayout mLlTouristLayout;
        public LinearLayout mLlHouseLayout;
        public TextView mTvGrapSheetKy;
        public TextView mTvYq;
        public TextView mTvKyYs;
        public TextView mTvKyArea;
        public TextView mTvKyFbsj;
        public TextView mTvDanWei;

        public ViewHodler(View itemView) {
            super(itemView);
            mLlTouristLayout = (LinearLayout) itemView.findViewById(R.id.ll_tourist_source);
            mLlHouseLayout = (LinearLayout) itemView.findViewById(R.id.ll_house_source);
            mTvKyFbsj = (TextView) itemView.findViewById(R.id.tv_fbsj);
            mTvKyArea = (TextView) itemView.findViewById(R.id.tv_area);
            mTvKyYs = (TextView) itemView.findViewById(R.id.tv_ys);
            mTvYq = (TextView) itemView.findViewById(R.id.tv_yq);
            mTvGrapSheetKy = (TextView) itemView.findViewById(R.id.tv_grap_sheet_ky);
            mTvDanWei = (TextView) itemView.findViewById(R.id.tv_danwei);
            mTvGrapSheetFy = (TextView) itemView.findViewById(R.id.tv_grap_sheet_hy);
            mIvFyCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mTvFyHousename = (TextView) itemView.findViewById(R.id.tv_housename);
            mTvPublishTime = (TextView) itemView.findViewById(R.id.tv_publish_time);
            mTvAreaFy = (TextView) itemView.findViewById(R.id.tv_area_fy);
            mTvfyRoomType = (TextView) itemView.findViewById(R.id.tv_room_type);
            mTvFyPrice = (TextView) itemView.findViewById(R.id.tv_price);
            mTvSaleLease = (TextView) itemView.findViewById(R.id.tv_sale_lease);
            mTvHouseType = (TextView) itemView.findViewById(R.id.tv_house_type);
        }
    }
}
