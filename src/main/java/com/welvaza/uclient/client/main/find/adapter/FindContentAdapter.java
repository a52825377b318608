/*
 * Renders the discovery feed, where each entry is either an article or a property listing, and
 * forwards taps on those rows. One inflated layout holds both layouts, and onBindViewHolder
 * toggles their visibility by the entry's type. Articles show a single cover for one or two
 * images, or a grid of up to three. Listings show poster, distance, price, room text and images.
 * Distance is computed from the current location read through SharedPreferencesUtil. Article taps
 * open WebViewActivity, and listing taps go to the registered MsgPhoneAdapterOnclik.
 */
package com.welvaza.uclient.client.main.find.adapter;

import android.content.Context;
import android.icu.text.DecimalFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.client.main.find.bean.FindListBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.inter.MsgPhoneAdapterOnclik;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.List;

public class FindContentAdapter extends RecyclerView.Adapter<FindContentAdapter.ViewHodler> {
    public Context context;
    private List<FindListBean.DataBeanX.ListBean> mList;
    private LayoutInflater inflater;
    /**
     * Receives the adapter position of tapped listing rows; it must be set before any listing row
     * is tapped, since the click handler calls it without a null check.
     */
    public MsgPhoneAdapterOnclik msgPhoneAdapterOnclik;

    public void setMsgPhoneAdapterOnclik(MsgPhoneAdapterOnclik msgPhoneAdapterOnclik) {
        this.msgPhoneAdapterOnclik = msgPhoneAdapterOnclik;
    }

    public FindContentAdapter(Context context, List<FindListBean.DataBeanX.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Replaces the list reference without copying it, so later addData calls append into the
     * caller's list.
     */
    public void setData(List<FindListBean.DataBeanX.ListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, so that list must be mutable. For example, with 10
     * items and 5 new ones, items 10 to 14 are reported as inserted and earlier rows are not
     * rebound.
     */
    public void addData(List<FindListBean.DataBeanX.ListBean> mList) {
        int startPosition = this.mList.size();
        this.mList.addAll(mList);
        notifyItemRangeInserted(startPosition, mList.size());
    }


    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.adapter_find_content_item, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHodler holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        // Article entries show only the article section. Every other type is treated as a property
        // listing in the else branch.
        if ("article".equals(mList.get(position).getType())) {
            hodler.mLlAquarter.setVisibility(View.GONE);
            hodler.mRlToutiao.setVisibility(View.VISIBLE);
            if (mList.get(position).getData().getImages() == null) {
                //不显示图片
                hodler.mRlOneLayout.setVisibility(View.GONE);
                hodler.mLlNoOneLayout.setVisibility(View.VISIBLE);
                hodler.mRcImg.setVisibility(View.GONE);

                hodler.mTvNoOneLlcs.setText(mList.get(position).getData().getPublishDateString());
                hodler.mTvNoOneData.setText(mList.get(position).getData().getPublishDateString());
                hodler.mTvNoOneDescri.setText(mList.get(position).getData().getTitle());
            } else {
                // An image string of "a" or "a,b" splits into one or two entries and takes the
                // single-cover layout, which loads getCoverImage rather than any split entry.
                // Three or more entries take the grid layout.
                if (Arrays.asList(mList.get(position).getData().getImages().split(",")).size() == 1 || Arrays.asList(mList.get(position).getData().getImages().split(",")).size() == 2) {
                    hodler.mRlOneLayout.setVisibility(View.VISIBLE);
                    hodler.mLlNoOneLayout.setVisibility(View.GONE);

                    hodler.mTvOneLlcs.setText(mList.get(position).getData().getPublishDateString());
                    hodler.mTvOneData.setText(mList.get(position).getData().getPublishDateString());
                    hodler.mTvOneDescri.setText(mList.get(position).getData().getTitle());

                    ImgLoader.display(mList.get(position).getData().getCoverImage(), hodler.mIvOneCover);
                } else {
                    hodler.mRlOneLayout.setVisibility(View.GONE);
                    hodler.mLlNoOneLayout.setVisibility(View.VISIBLE);

                    hodler.mTvNoOneLlcs.setText(mList.get(position).getData().getPublishDateString());
                    hodler.mTvNoOneData.setText(mList.get(position).getData().getPublishDateString());
                    hodler.mTvNoOneDescri.setText(mList.get(position).getData().getTitle());

                    if (Arrays.asList(mList.get(position).getData().getImages().split(",")).size() == 0) {
                        hodler.mRcImg.setVisibility(View.GONE);
                    } else {
                        hodler.mRcImg.setVisibility(View.VISIBLE);
                        // A new three-column layout manager is attached on every bind here, unlike
                        // mRcImages, which gets one in the holder constructor.
                        hodler.mRcImg.setLayoutManager(new GridLayoutManager(context, 3));
                        List list = Arrays.asList(mList.get(position).getData().getImages().split(","));
                        // Only the first three URLs are shown. For "a,b,c,d", subList(0, 3) passes
                        // a, b and c to the grid.
                        if (list.size() > 3) {
                            FindImageAdapter adapter = new FindImageAdapter(context, list.subList(0, 3));
                            hodler.mRcImg.setAdapter(adapter);
                        } else {
                            FindImageAdapter adapter = new FindImageAdapter(context, list);
                            hodler.mRcImg.setAdapter(adapter);
                        }
                    }
                }
            }

            // The listener captures the bind-time position and looks the entry up again when
            // tapped.
            hodler.mRlToutiao.setOnClickListener(v ->
                    WebViewActivity.launchMore(context, context.getString(R.string.find), mList.get(position).getData().getUrl(), "1", mList.get(position).getData().getTitle()));
        } else {
            hodler.mLlAquarter.setVisibility(View.VISIBLE);
            hodler.mRlToutiao.setVisibility(View.GONE);

            // A positive agent id shows the agent's avatar and name; otherwise the posting user's
            // are shown. A non-numeric id makes Integer.valueOf throw NumberFormatException.
            if (Integer.valueOf(mList.get(position).getData().getAgentId()) > 0) {
                ImgLoader.display(mList.get(position).getData().getAgentHeaderImg(), hodler.mHead);
                hodler.mUserName.setText(mList.get(position).getData().getAgentName());
            } else {
                ImgLoader.display(mList.get(position).getData().getUserHeaderImg(), hodler.mHead);
                hodler.mUserName.setText(mList.get(position).getData().getNickname());
            }

            // When the stored latitude string is "0", the distance label is hidden.
            if (SharedPreferencesUtil.getInstance().getLat().equals("0")) {
                hodler.mDistance.setVisibility(View.GONE);
            } else {
                hodler.mDistance.setVisibility(View.VISIBLE);
                // getDistance takes longitude first, then latitude, and returns meters.
                Float distance = (float) getDistance(Double.parseDouble(mList.get(position).getData().getLng()), Double.parseDouble(mList.get(position).getData().getLat()));
                // android.icu.text.DecimalFormat needs API 24 (N), so older devices use
                // java.text.DecimalFormat with the same "0.0" pattern. For example, 1500 meters
                // becomes 1.5 and is shown as "1.5km".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    hodler.mDistance.setText("距您当前" + returnOne(distance / 1000) + "km");
                } else {
                    hodler.mDistance.setText("距您当前" + new java.text.DecimalFormat("0.0").format(distance / 1000) + "km");
                }
            }

            // Both an empty and a null content hide the description instead of showing a blank
            // line.
            if ("".equals(mList.get(position).getData().getContent()) || mList.get(position).getData().getContent() == null) {
                hodler.mDestrice.setVisibility(View.GONE);
            } else {
                hodler.mDestrice.setVisibility(View.VISIBLE);
                hodler.mDestrice.setText(mList.get(position).getData().getContent());
            }

            ImgLoader.display(mList.get(position).getData().getThumbImage(), hodler.mIvBg);

            hodler.mAddress.setText(mList.get(position).getData().getHouseName());
            // Shared listings ("part") show the bedroom kind, master or secondary, plus area.
            // Other categories show room, hall and bath counts plus area.
            if (mList.get(position).getData().getCate().equals("part")) {
                hodler.mRoomType.setText(("master".equals(mList.get(position).getData().getRoomBath()) ? "主卧|" : "次卧|") + mList.get(position).getData().getArea() + "㎡");

            } else {
                hodler.mRoomType.setText(mList.get(position).getData().getRoom() + "室" + mList.get(position).getData().getRoomHalls() + "厅" + mList.get(position).getData().getRoomBath() + "卫 | " + mList.get(position).getData().getArea() + "㎡");
            }

            // Sale prices use the ten-thousand unit, and everything else is priced per month. The
            // currency sign is the same in both cases.
            if (mList.get(position).getData().getType().equals("sale")) {
                hodler.mDanWei.setText("万");
                hodler.mTips.setText("￥");
                hodler.mPrice.setText(mList.get(position).getData().getPrice());
            } else {
                hodler.mTips.setText("￥");
                hodler.mDanWei.setText("元/月");
                hodler.mPrice.setText(mList.get(position).getData().getPrice());
            }
            if ("1".equals(mList.get(position).getData().getAreaAttentionStatus())) {
                hodler.mIsAttionAquarter.setVisibility(View.VISIBLE);

            } else {
                hodler.mIsAttionAquarter.setVisibility(View.GONE);
            }
            // Video entries show the video block and hide the image grid. Other entries show up to
            // three images, or hide the grid when there is no image string.
            if ("video".equals(mList.get(position).getData().getMediaType())) {
                hodler.mRlVideo.setVisibility(View.VISIBLE);
                hodler.mRcImages.setVisibility(View.GONE);
            } else {
                hodler.mRlVideo.setVisibility(View.GONE);
                if (mList.get(position).getData().getImages() != null) {
                    List list = Arrays.asList(mList.get(position).getData().getImages().split(","));
                    FindImageAdapter adapter = null;
                    if (list.size() > 3) {
                        adapter = new FindImageAdapter(context, list.subList(0, 3));
                    } else {
                        adapter = new FindImageAdapter(context, list);
                    }
                    hodler.mRcImages.setAdapter(adapter);
                    hodler.mRcImages.setVisibility(View.VISIBLE);
                } else {
                    hodler.mRcImages.setVisibility(View.GONE);
                }
            }

            hodler.mLlAquarter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgPhoneAdapterOnclik.onClick(position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 地球半径
     */

    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 计算当前位置与指定地点之间的距离
     *
     * @param longitude1 目标经度
     * @param latitude1  目标纬度
     * @return 距离
     */
    public double getDistance(double longitude1, double latitude1) {
        double Lat1 = rad(Double.parseDouble(SharedPreferencesUtil.getInstance().getLat()));
        double Lat2 = rad(latitude1);
        double a = Lat1 - Lat2;
        double b = rad(Double.parseDouble(SharedPreferencesUtil.getInstance().getLng())) - rad(longitude1);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));
        // Math.round returns a long, so dividing by the int 10000 truncates to whole meters. For
        // example, 1234.5678 m scales to 12345678, and dividing by 10000 gives 1234.
        s = Math.round(s * EARTH_RADIUS * 10000) / 10000;
        return s;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public String returnOne(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String p = decimalFormat.format(value);//format 返回的是字符串
        return p;
    }


    /**
     * Converts degrees to radians; for example, 180 becomes Math.PI.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Holds the views of both the article section and the listing section, because every row
     * inflates the same layout. It is an inner class so it can use the adapter's context for the
     * grid layout manager.
     */
    class ViewHodler extends LRecyclerViewAdapter.ViewHolder {
        public RoundedImageView mHead;
        public TextView mUserName, mDistance, mAddress, mIsAttionAquarter, mRoomType, mPrice, mDanWei, mTips, mDestrice;
        public ImageView mIvBg, mIvOneCover;
        public RecyclerView mRcImages, mRcImg;
        public LinearLayout mLlAquarter, mLlNoOneLayout;
        public RelativeLayout mRlToutiao, mRlVideo, mRlOneLayout;
        public TextView mTvOneLlcs, mTvOneData, mTvOneDescri;
        public TextView mTvNoOneDescri, mTvNoOneData, mTvNoOneLlcs;

        public ViewHodler(View view) {
            super(view);
            mHead = view.findViewById(R.id.ri_head);
            mUserName = view.findViewById(R.id.tv_user_name);
            mDistance = view.findViewById(R.id.tv_distance);
            mAddress = view.findViewById(R.id.tv_address);
            mIsAttionAquarter = view.findViewById(R.id.tv_is_attion_aquarter);
            mRoomType = view.findViewById(R.id.tv_room_type);
            mPrice = view.findViewById(R.id.tv_price);
            mDanWei = view.findViewById(R.id.tv_danwei);
            mTips = view.findViewById(R.id.tv_tips);
            mDestrice = view.findViewById(R.id.tv_descri);
            mIvBg = view.findViewById(R.id.iv_bg);
            mLlAquarter = view.findViewById(R.id.ll_aquarter);
            mRlToutiao = view.findViewById(R.id.rl_toutiao);
            mRlVideo = view.findViewById(R.id.rl_video);
            mRlOneLayout = view.findViewById(R.id.rl_only_one);//一到两张图片时只显示封面
            mLlNoOneLayout = view.findViewById(R.id.ll_no_one);
            mTvOneLlcs = view.findViewById(R.id.tv_one_llcs);
            mTvOneData = view.findViewById(R.id.tv_one_data);
            mTvOneDescri = view.findViewById(R.id.tv_one_toutiao_descri);
            mIvOneCover = view.findViewById(R.id.iv_one_toutiao_bg);
            mRcImg = view.findViewById(R.id.rc_no_one_find_images);
            mTvNoOneDescri = view.findViewById(R.id.tv_no_one_toutiao_descri);
            mTvNoOneData = view.findViewById(R.id.tv_no_one_data);
            mTvNoOneLlcs = view.findViewById(R.id.tv_no_one_llcs);
            mRcImages = view.findViewById(R.id.rc_images);
            // Set once per holder, since this grid is reused across every listing this holder
            // binds.
            mRcImages.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }
}
