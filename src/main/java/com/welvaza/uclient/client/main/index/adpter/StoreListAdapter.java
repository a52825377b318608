/*
 * Binds store rows with name, served count, region/block, address, services, score and rating. It
 * also shows the distance from the user's saved location to the store. getDistance reads the
 * latitude and longitude strings from SharedPreferencesUtil and applies the haversine formula with
 * the equatorial radius to get metres. convert divides by 1000 and formats the result to two
 * decimals as kilometres.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.icu.text.DecimalFormat;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.StoreLIstBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.SharedPreferencesUtil;

public class StoreListAdapter extends BaseQuickAdapter<StoreLIstBean.DataBeanA.ListBean, BaseViewHolder> {

    public StoreListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreLIstBean.DataBeanA.ListBean item) {
        helper.setText(R.id.tv_store_name, item.getShopName())
                .setText(R.id.tv_service_people, "服务" + item.getServicePeoples() + "人")
                .setText(R.id.tv_service_area, item.getRegionName() + "/" + item.getBlockName())
                .setText(R.id.tv_service_address, item.getAddress())
                .setText(R.id.tv_service_desc, "服务项目：" + item.getServiceItems())
                .setText(R.id.tv_service_score, item.getExperienceFormat() + "分 佣金：≤1%")
                .setRating(R.id.rb_service, item.getExperience());
        // returnTwo relies on android.icu DecimalFormat, which exists only from API 24, so on
        // older devices the distance text is never set here. For example, 1234.5 m becomes 1.2345,
        // shown as "1.23km".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            helper.setText(R.id.tv_service_distance, returnTwo(getDistance(item.getLng(), item.getLat()) / 1000) + "km");
        }
        ImgLoader.displayWithoutBg(item.getDefaultImage(), (ImageView) helper.getView(R.id.iv_store_img));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public String returnTwo(double x) {
        // The "0.00" pattern always prints two decimals, so 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("0.00");
        String st = df.format(x);
        return st;
    }

    private static final double EARTH_RADIUS = 6378137;//赤道半径(单位m)

    /**
     * 转化为弧度(rad)
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 通过经纬度获取距离(单位：米)
     *
     * @return 距离
     */
    public double getDistance(double longitude2, double latitude2) {
        // The stored strings are parsed with Double.parseDouble, which throws on null or
        // non-numeric values.
        double radLat_a = rad(Double.parseDouble(SharedPreferencesUtil.getInstance().getLat()));
        double radLat_b = rad(latitude2);
        double a = radLat_a - radLat_b; // 两点纬度差
        double b = rad(Double.parseDouble(SharedPreferencesUtil.getInstance().getLng())) - rad(longitude2); // 两点经度差
        // The expression inside asin is the haversine of the central angle, and 2·asin(√…) gives
        // that angle in radians. Multiplying by the radius converts it to metres along the sphere.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat_a) * Math.cos(radLat_b) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places of a metre. For example, 1234.567891 becomes 1234.5679.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
}
