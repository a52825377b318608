/*
 * Binds the same house listings through BaseQuickAdapter, where convert fills one row with the
 * helper's chained setters and the base class holds the list. A latitude of "0" means there is no
 * location, and in that case both the distance text and its container are skipped.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.DistanceUtil;

public class SaleNewAdapter extends BaseQuickAdapter<VideoBean.DataBean.ListBean, BaseViewHolder> {
    /**
     * "0" is the no-location marker. Only lat is compared against it, so lng is parsed only when
     * lat is something else.
     */
    private String lat = "0";
    private String lng = "0";

    public SaleNewAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setLocation(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public void convert(BaseViewHolder helper, VideoBean.DataBean.ListBean bean) {
        //没有视频是隐藏
        if (TextUtils.isEmpty(bean.getVideoId())) {
            // In BaseViewHolder, setGone with false sets GONE and with true sets VISIBLE, so this
            // hides the distance, price, layout and name blocks for a listing with no video.
            helper.setGone(R.id.ll_distance, false)
                    .setGone(R.id.rl_price, false)
                    .setGone(R.id.tv_room_type, false)
                    .setGone(R.id.ll_houseName, false);
        } else {
            if (helper.getView(R.id.ll_distance).getVisibility() != View.VISIBLE) {
                helper.setGone(R.id.ll_distance, true)
                        .setGone(R.id.rl_price, true)
                        .setGone(R.id.tv_room_type, true)
                        .setGone(R.id.ll_houseName, true);
            }
            //没有定位数据时不显示距离
            helper.setGone(R.id.ll_distance, !lat.equals("0"));
        }

        /**
         * 计算距离
         */
        if (!lat.equals("0")) {
            helper.setText(R.id.tv_see_num, DistanceUtil.GetDistance(Double.parseDouble(lng), Double.parseDouble(lat),
                    Double.parseDouble(bean.getLng()), Double.parseDouble(bean.getLat())));
        }
        // Type sale appends 万 and every other type 元/月; for example, price 45 with type sale gives
        // ￥45万.
        helper.setText(R.id.tv_price, "￥" + bean.getPrice() + ("sale".equals(bean.getType()) ? "万" : "元/月"))
                .setText(R.id.tv_room_type, bean.getRoom() + "室" + bean.getRoomHalls() + "厅" + bean.getRoomBath()
                        + "卫 | " + bean.getArea() + "㎡")
                .setText(R.id.tv_address, bean.getHouseName());
        ImgLoader.displayNoStrategy(bean.getThumbImage(), (ImageView) helper.getView(R.id.iv_must_bg));

        if ("user".equals(bean.getRole())) {
            helper.setVisible(R.id.tv_publisher, true)
                    .setText(R.id.tv_publisher, "业主发布")//#f7d048
                    .setBackgroundRes(R.id.tv_publisher, R.drawable.shape_radius_2_color_f7d048);
        } else if ("authenticate".equals(bean.getRole())) {
            helper.setVisible(R.id.tv_publisher, true)
                    .setText(R.id.tv_publisher, "业主认证")//#71d9a3
                    .setBackgroundRes(R.id.tv_publisher, R.drawable.shape_radius_2_color_71d9a3);
        } else {
            // Here the badge is removed from the layout, while the two branches above make it
            // visible, so a recycled row gets the right state either way.
            helper.setGone(R.id.tv_publisher, false);
        }
    }
}
