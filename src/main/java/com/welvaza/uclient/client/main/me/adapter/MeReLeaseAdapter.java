/*
 * Binds each released house to a row showing its name and number, a nested three-column grid of
 * its videos backed by MeReLeaseItemAdapter, and delete, price-change and address controls. Clicks
 * from the row and from the nested grid go to the MeReleaseClickInter given to
 * setMeReleaseClickInter, which is called without a null check and so must be set before any
 * click. Tapping the address copies the first video's coordinates into the static LAT_MAP and
 * LONG_MAP, checks which of three map packages are installed, and opens a chooser dialog. The
 * chosen toHereBy method then launches that app with a route URI built from those static values,
 * or opens the package's market page.
 */
package com.welvaza.uclient.client.main.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.me.bean.MeReleaseBean;
import com.welvaza.uclient.client.main.me.inter.MeReleaseClickInter;
import com.welvaza.uclient.client.main.me.inter.MeReleaseItemClickInter;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.MyRecycleView;

import java.util.ArrayList;
import java.util.List;

public class MeReLeaseAdapter extends RecyclerView.Adapter<MeReLeaseAdapter.ViewHodler> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows being shown. notifidate replaces the whole list. Click lambdas read this field by index
     * when the click happens, so a swapped list changes what they act on.
     */
    List<MeReleaseBean.DataBean> mList;
    /**
     * Holds only the adapter created for the row bound most recently, because every bind
     * overwrites it.
     */
    public MeReLeaseItemAdapter meReLeaseItemAdapter;
    private MeReleaseClickInter meReleaseClickInter;
    /**
     * Install flags, refilled on each address click and passed to the chooser dialog.
     */
    private boolean isGaode;
    private boolean isBaidu;
    private boolean isTencent;
    private boolean isNone;
    /**
     * Static, so every instance of this adapter shares them. The address click sets them and the
     * toHereBy methods read them later, so the route always targets the row clicked last. They
     * start empty.
     */
    private static String LAT_MAP = "";
    private static String LONG_MAP = "";

    public void setMeReleaseClickInter(MeReleaseClickInter meReleaseClickInter) {
        this.meReleaseClickInter = meReleaseClickInter;
    }

    public MeReLeaseAdapter(Context context, List<MeReleaseBean.DataBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater=LayoutInflater.from(context);
    }


    /**
     * Swaps in the caller's list without copying it and redraws every row.
     */
    public void notifidate(List<MeReleaseBean.DataBean> mList){
        this.mList=mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHodler(inflater.inflate(R.layout.adpter_me_release,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int i) {
        hodler.mAddress.setText(mList.get(i).getHouseName());
        hodler.mTvHouseNum.setText(mList.get(i).getHouseNumber());
        // A new nested adapter is built on every bind. itemClick is passed through unchanged and
        // commitssion is forwarded as commit. delItem ignores the video id and asks the host to
        // reload everything through freshData.
        meReLeaseItemAdapter=new MeReLeaseItemAdapter(context,mList.get(i).getVideos());
        meReLeaseItemAdapter.setMeReleaseItemClickInter(new MeReleaseItemClickInter() {
            @Override
            public void itemClick(String houseid, String type) {
                meReleaseClickInter.itemClick(houseid, type);
            }

            @Override
            public void commitssion(String cityId, String videoId, String houseId) {
                meReleaseClickInter.commit(cityId, videoId, houseId);
            }

            @Override
            public void delItem(String videoId) {
                meReleaseClickInter.freshData();
            }
        });
        hodler.lRecyclerView.setAdapter(meReLeaseItemAdapter);
        // These lambdas capture the bind position i and resolve mList.get(i) at click time.
        hodler.mIvDelete.setOnClickListener(v->meReleaseClickInter.deletePosition(mList.get(i)));
        hodler.mTiaojia.setOnClickListener(v->meReleaseClickInter.Tj(mList.get(i)));
        hodler.mAddress.setOnClickListener(v->{
            // Coordinates and the destination name always come from the row's first video, so this
            // click needs a non-empty video list.
            LAT_MAP= String.valueOf(mList.get(i).getVideos().get(0).getLat());
            LONG_MAP= String.valueOf(mList.get(i).getVideos().get(0).getLng());
            // Each check fetches the full installed-package list. The toHereBy method that is
            // chosen checks again before it launches.
            isGaode = isAvilible(context,"com.autonavi.minimap");
            isBaidu = isAvilible(context,"com.baidu.BaiduMap");
            isTencent = isAvilible(context,"com.tencent.map");
            // isNone tells the dialog that no map package is present. For example, all three flags
            // false gives isNone true, and any one flag true gives false.
            if (isGaode | isBaidu | isTencent) {
                isNone = false;
            } else {
                isNone = true;
            }

            DialogUitl.showChooseMap(context,isGaode,isBaidu, isTencent,isNone, new DialogUitl.mapDialogCallback() {
                @Override
                public void gaode() {
                    toHereByGaode(mList.get(i).getVideos().get(0).getHouseName());
                }

                @Override
                public void baidu() {
                    toHereByBaidu(mList.get(i).getVideos().get(0).getHouseName());
                }

                @Override
                public void tencent() {
                    toHereByTengxun(mList.get(i).getVideos().get(0).getHouseName());
                }
            });

        });
    }

    @Override
    public int getItemCount() {
        // The outer row count follows mList. The nested grid always reports three cells.
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView mTiaojia;
        private TextView mAddress;
        private ImageView mIvDelete;
        private TextView mTvHouseNum;
        private MyRecycleView lRecyclerView;
        public ViewHodler(View itemView) {
            super(itemView);
            mTiaojia = itemView.findViewById(R.id.tv_tj);
            mAddress = itemView.findViewById(R.id.tv_address);
            mIvDelete = itemView.findViewById(R.id.iv_delete);
            mTvHouseNum = itemView.findViewById(R.id.tv_house_num);
            lRecyclerView = itemView.findViewById(R.id.lr_fy);//房源
            // The grid layout is set once per holder. Later binds only replace the adapter on it.
            lRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }

    //判断app有没有安装，avilible代表包名
    public static boolean isAvilible(Context context, String avilible) {
        // Flag 0 asks for basic package info, and only packageName is used. A null result leaves
        // pName empty, so the method returns false.
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if(pinfo != null){
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(avilible);
    }

    /**
     * 调用高德地图跳转
     */
    public void goToNaviActivity(String lat, String lng,String name) {
        // setPackage restricts the intent to that one package. The name is URI-encoded so spaces
        // and non-ASCII text survive in the query.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage("com.autonavi.minimap");
        intent.addCategory("android.intent.category.DEFAULT");
        Uri uri = Uri.parse("androidamap://route?sourceApplication=" + R.string.app_name + "&sname=我的位置&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(name) + "&dev=0&m=0&t=2");
        intent.setData(uri);
        context.startActivity(intent);
    }
    /**
     * 调用百度地图跳转
     */
    public void goToBaiduActivity(String lat, String lng,String name) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // No package is set, so any app registered for this scheme may handle it. toHereByBaidu
        // passes coordinates already converted by gaoDeToBaidu.
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + "我的位置" + "&destination=" + "name:" + Uri.encode(name) + "|latlng:" + lat + "," + lng + "&mode=&sy=3&index=0&target=1");
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 打开腾讯地图
     */
    public void gotoTengxun(String lat, String lng,String name) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The start point is given as 0,0 with a label. The end point is the lat,lng pair plus the
        // encoded name.
        Uri uri = Uri.parse("qqmap://map/routeplan?type=&from=" + "我的位置" +
                "&fromcoord=0,0&to=" + Uri.encode(name) + "&tocoord=" + lat + "," + lng + "&policy=1&referer=myapp");

        intent.setData(uri);
        context.startActivity(intent);
    }
    public void toHereByGaode(String name) {
        //判断手机是否安装高德地图
        if (isAvilible(context,"com.autonavi.minimap")) {// 传入指定应用包名
            // Passes the static coordinates exactly as stored, with no conversion.
            goToNaviActivity(LAT_MAP, LONG_MAP,name);
        } else {
            // When the package is missing, the method shows a long toast and opens that package's
            // market page instead.
            Toast.makeText(context,"您尚未安装高德地图",Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=" + "com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }


    public void toHereByBaidu(String name) {
        //判断手机是否安装百度地图
        if (isAvilible(context,"com.baidu.BaiduMap")) {// 传入指定应用包名
            // Only this path converts coordinates. gaoDeToBaidu runs twice on the same input:
            // element 0 becomes the lat argument and element 1 the lng argument.
            // Double.parseDouble needs LAT_MAP and LONG_MAP to be set by an address click first,
            // because they start empty.
            goToBaiduActivity(String.valueOf(gaoDeToBaidu(Double.parseDouble(LAT_MAP), Double.parseDouble(LONG_MAP))[0]),
                    String.valueOf(gaoDeToBaidu(Double.parseDouble(LAT_MAP), Double.parseDouble(LONG_MAP))[1]),name);
        } else {
            //市场
            Toast.makeText(context,"您尚未安装百度地图",Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=" + "com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }


    //腾讯地图
    public void toHereByTengxun(String name) {
        //判断手机是否安装腾讯地图
        if (isAvilible(context,"com.tencent.map")) {// 传入指定应用包名
            // Passes the stored coordinates unconverted, like the toHereByGaode path.
            gotoTengxun(LAT_MAP,LONG_MAP,name);
        } else {
            Toast.makeText(context,"您尚未安装腾讯地图",Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=" + "com.tencent.map");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }
    /**
     * Longitude is taken as x and latitude as y. The radius and angle are perturbed, then a fixed
     * offset is added to each result. Element 0 is the new latitude and element 1 the new
     * longitude.
     */
    private static double[] gaoDeToBaidu(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        double z =Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        double[] bd_lat_lon = new double[2];
        bd_lat_lon[0] = z * Math.sin(theta) + 0.006;
        bd_lat_lon[1] = z * Math.cos(theta) + 0.0065;
        return bd_lat_lon;
    }

}
