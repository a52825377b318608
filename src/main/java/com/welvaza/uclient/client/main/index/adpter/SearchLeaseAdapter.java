/*
 * Binds search results of listing videos to rounded cards in a RecyclerView. Each row shows the
 * house name and thumbnail. Rows whose video type is housevideo also show the room layout with
 * area, and the price. setData swaps the list and redraws every row, and setPage stores a page
 * number. A tap reports the row position and that page to the listener set through
 * setLeaseAdapterItemOnclik.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.index.inter.LeaseAdapterItemOnclik;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.RoundRectLayout;

import java.util.ArrayList;

public class SearchLeaseAdapter extends RecyclerView.Adapter<SearchLeaseAdapter.ViewHodler> {
    private LeaseAdapterItemOnclik mLeaseAdapterItemOnClick;
    private Context	context;
    private ArrayList<VideoBean.DataBean.ListBean> mList;
    private LayoutInflater inflater;
    private ArrayList<VideoBean.DataBean.ListBean>  mVideoList = new ArrayList<>();
    /**
     * Page number reported with every click; set through setPage.
     */
    private int mPage;

    public SearchLeaseAdapter(Context context, ArrayList<VideoBean.DataBean.ListBean> mList) {
        this.context = context;
        // The list is kept by reference and must be non-null, because getItemCount reads its size.
        this.mList =  mList;
        inflater = LayoutInflater.from(context);
    }
    public void  setLeaseAdapterItemOnclik(LeaseAdapterItemOnclik mLeaseAdapterItemOnClick){
        this.mLeaseAdapterItemOnClick=mLeaseAdapterItemOnClick;
    }
    /**
     * Replaces the list reference and rebinds all rows through notifyDataSetChanged.
     */
    public void  setData(ArrayList<VideoBean.DataBean.ListBean> mList){
        this.mList=mList;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Each card is inflated against the RecyclerView without attaching; the RecyclerView adds
        // it itself.
        return new ViewHodler(inflater.inflate(R.layout.search_lease_adapter, viewGroup, false));
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {

        if(mList.get(position).getHouseName() == null && "".equals(mList.get(position).getHouseName())){
            hodler.houseName.setText("");
        }else{
            hodler.houseName.setText(mList.get(position).getHouseName());
        }
        // videoType must be non-null. Example: room 3, halls 2, bath 1, area 89 and price 120 give
        // "3室2厅1卫 | 89㎡" and "120万".
        if(mList.get(position).getVideoType().equals("housevideo")){
            hodler.mAear.setVisibility(View.VISIBLE);
            hodler.mPrice.setVisibility(View.VISIBLE);
            hodler.mAear.setText(mList.get(position).getRoom()+"室"+mList.get(position).getRoomHalls()+"厅"+mList.get(position).getRoomBath()+"卫"+" | "+mList.get(position).getArea()+"㎡");
            hodler.mPrice.setText(mList.get(position).getPrice()+"万");
        }else {
            // Hidden in the else branch so a recycled card from a housevideo row does not keep its
            // layout and price.
            hodler.mAear.setVisibility(View.GONE);
            hodler.mPrice.setVisibility(View.GONE);
        }
        ImgLoader.display(mList.get(position).getThumbImage(), hodler.mIvBg);
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPage is read when the tap happens, so it is the page last passed to setPage;
                // the listener must be set before any tap.
                mLeaseAdapterItemOnClick.onItemClick(position,mPage);
            }
        });

    }
    public void  setPage(int page){
        this.mPage=page;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView mIvBg;
        private TextView  houseName;
        private TextView  mAear;
        private TextView mPrice;
        private RoundRectLayout roundRectLayout;
        public ViewHodler(@NonNull View itemView) {
            super(itemView);

            mIvBg =  itemView.findViewById(R.id.iv_bg);
            houseName =itemView.findViewById(R.id.tv_address);
            mAear =itemView.findViewById(R.id.tv_area);
						mPrice =itemView.findViewById(R.id.tv_price);
						roundRectLayout=itemView.findViewById(R.id.rl_round);
						roundRectLayout.setRoundMode(1);
        }
    }

}
