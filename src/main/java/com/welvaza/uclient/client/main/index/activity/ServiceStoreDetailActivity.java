/*
 * Shows one store: a header with its name, ratings, address, opening time and a photo pager, above
 * the list of its agents. main builds the views, then initData posts the shopId extra; MyHandle
 * case 1 fills the header through setStoreDetail and loads the agent list. shop1 and the real
 * paths exist only after that reply, so tapping the address earlier shows an error toast. The
 * address tap checks three map packages, lets DialogUitl pick one, and launches a route intent,
 * converting coordinates with gaoDeToBaidu only on the Baidu path. The chat button logs through
 * postLog, records a MobclickAgent event and opens ChatActivity.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.bean.BaseData;
import com.welvaza.uclient.agent.main.find.bean.StoreDetailBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.adpter.StoreDetailAdapter;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.wj.base.intent.PhotoPreviewIntent;
import com.wj.base.preview.PhotoPagerAdapter;
import com.wj.base.preview.ViewPagerFixed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ServiceStoreDetailActivity
 * @PackageName: com.welvaza.uclient.client.main.index.activity
 * @Description: 服务门店详情
 */
public class ServiceStoreDetailActivity extends BaseActivity {
    /**
     * Shared by the detail request (what 1) and postLog (what 2). MyHandle has no case 2, so
     * replies to postLog are not acted on.
     */
    private Handler handle = new MyHandle(this);
    private RecyclerView rvDetail;
    private StoreDetailAdapter storeDetailAdapter;
    /**
     * The header view; every header field and the photo pager are looked up through it, not
     * through the activity layout.
     */
    private View inflate;
    private ViewPagerFixed viewPagerFixed;
    private PhotoPagerAdapter mPagerAdapter;
    private TextView tvPreviewContent;
    /**
     * Starts as an empty ArrayList in initView. setStoreDetail replaces it with a fixed-size
     * Arrays.asList built from the image string.
     */
    private List paths;
    /**
     * Null until the detail reply arrives; the address click and every navigation method read it.
     */
    private StoreDetailBean.DataBean.ShopBean shop1;
    @Override
    protected void main() {
        initView();
        initData();
    }

    private void initData() {
        HashMap<String,String > map = new HashMap<>();
        // The extra set by ServiceStoreActivity; if the activity is started without it,
        // getStringExtra returns null and that null is what goes into the map.
        map.put("shopId",getIntent().getStringExtra("shopId"));
        OkHttpUtil.doPost(this, HttpUrls.SHOP_DETAIL.getUrl(),map, StoreDetailBean.class,handle,1);
    }

    private void initView() {
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
        rvDetail = findViewById(R.id.rv_agent_list);
        rvDetail.setLayoutManager(new LinearLayoutManager(this));
        storeDetailAdapter = new StoreDetailAdapter(R.layout.item_service_member);
        inflate = View.inflate(this, R.layout.item_header_service_store, null);
        storeDetailAdapter.addHeaderView(inflate);
        rvDetail.setAdapter(storeDetailAdapter);
        storeDetailAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int viewId = view.getId();
            switch (viewId)
            {
                case R.id.tv_chat:
                    // The log uses getAgentId while the chat target uses getImAgentId; the two ids
                    // come from the same list entry.
                    postLog(storeDetailAdapter.getData().get(position).getAgentId());
                    MobclickAgent.onEvent(ServiceStoreDetailActivity.this,"chat_text_voice");
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(TIMConversationType.C2C);
                    chatInfo.setToUserid(storeDetailAdapter.getData().get(position).getImAgentId());
                    chatInfo.setChatName(storeDetailAdapter.getData().get(position).getName());
                    chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                    Intent intent = new Intent(ServiceStoreDetailActivity.this, ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    // NEW_TASK lets ChatActivity start in a new task rather than stacking in the
                    // current one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
            }
        });

        storeDetailAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A row tap outside the chat button opens that agent's store page through
            // ClientToAgentStoreActivity.forwardActivity.
            ClientToAgentStoreActivity.forwardActivity(this,storeDetailAdapter.getData().get(position).getAgentId());
        });

        viewPagerFixed = inflate.findViewById(R.id.vp_photos);
        tvPreviewContent = inflate.findViewById(R.id.preview_content);
        inflate.findViewById(R.id.tv_service_address).setOnClickListener(view -> {
            if(shop1!=null){
                navigationAddress();
            }else{
                ToastUtil.show(this,ToastUtil.ERROR_TOAST,"位置信息不正确");
            }
        });
        paths = new ArrayList<>();
        // The pager adapter starts on the empty list; setStoreDetail later hands it the real paths
        // through setData.
        mPagerAdapter = new PhotoPagerAdapter(this, paths);
        viewPagerFixed.setAdapter(mPagerAdapter);
        viewPagerFixed.setCurrentItem(0);
        // Keeps up to five pages on each side of the current one alive, so photos don't reload
        // when swiped back.
        viewPagerFixed.setOffscreenPageLimit(5);
        initEvent();
        // Called before any data arrives, so the counter is formatted with 1 and 0 until the
        // photos load.
        updateActionBarTitle();
    }

    /**
     * 埋点
     * @param agentId 经纪人ID
     */
    private void postLog(String agentId){
        HashMap<String,String> map = new HashMap<>();
        map.put("agentId",agentId);
        OkHttpUtil.doPost(this,HttpUrls.POST_LOG.getUrl(), map, BaseData.class, handle, 2);
    }
    private void initEvent() {
        viewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter is refreshed on every scroll callback, not only on selection, so it
                // follows getCurrentItem while swiping.
                updateActionBarTitle();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The lambda reads the paths field at click time, so it sees the list set by
        // setStoreDetail, not the empty one from initView.
        mPagerAdapter.setPhotoViewClickListener(position -> ViewPicture(paths,position));
    }

    public void updateActionBarTitle() {
        tvPreviewContent.setText(getString(R.string.preview_image_index, viewPagerFixed.getCurrentItem() + 1, paths.size()));
    }

    private void ViewPicture(List<String> paths,int position) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        intent.setPhotoPaths(paths);
        intent.setCurrentItem(position);
        startActivity(intent);
    }
    private static class MyHandle extends Handler {
        private WeakReference<ServiceStoreDetailActivity> weakReference = null;

        public MyHandle(ServiceStoreDetailActivity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServiceStoreDetailActivity activity = weakReference.get();
            // Unlike the list screen there is no stale-handler check; only a collected activity
            // stops the handling.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null){
                        StoreDetailBean storeDetailBean = (StoreDetailBean)msg.obj;
                        if(storeDetailBean.getCode().equals("OK")){
                            // The header is filled before the agent list; setNewData replaces
                            // whatever rows were shown.
                            activity.setStoreDetail(storeDetailBean.getData());
                            activity.storeDetailAdapter.setNewData(storeDetailBean.getData().getAgentList());
                        }else{
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST, storeDetailBean.getMesg());
                        }
                    }
                    break;
                case 10:
                    ToastUtil.show(activity,ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    private void setStoreDetail(StoreDetailBean.DataBean data) {
        ((TextView)inflate.findViewById(R.id.tv_store_name)).setText(data.getShop().getShopName());
        ((TextView)inflate.findViewById(R.id.tv_service_people)).setText("服务"+data.getShop().getServicePeoples()+"人");
        ((TextView)inflate.findViewById(R.id.tv_service_score)).setText(data.getShop().getExperienceFormat()+"分  佣金：≤1%");
        ((TextView)inflate.findViewById(R.id.tv_service_address)).setText(data.getShop().getAddress());
        ((TextView)inflate.findViewById(R.id.tv_service_desc)).setText("服务项目："+data.getShop().getServiceItems());
        ((RatingBar)inflate.findViewById(R.id.rb_service)).setRating(data.getShop().getExperience());
        // With no opening time the text view keeps its layout default.
        if(data.getShop().getWorkTime()!=null)
            ((TextView)inflate.findViewById(R.id.tv_service_time)).setText("营业时间："+data.getShop().getWorkTime());
        ((RatingBar)inflate.findViewById(R.id.rb_service)).setRating(data.getShop().getExperience());
        // Images arrive as one comma-separated string, e.g. "a.jpg,b.jpg" becomes two pager pages.
        // The counter text changes only on the next onPageScrolled.
        paths = Arrays.asList(data.getImages().split(","));
        mPagerAdapter.setData(paths);
        // Set last, so the address tap only opens navigation once every header field above is
        // filled.
        shop1 = data.getShop();
    }

    private void navigationAddress() {
        boolean b = isAvilible(this, "com.autonavi.minimap");
        boolean b1 = isAvilible(this, "com.baidu.BaiduMap");
        boolean b2 = isAvilible(this, "com.tencent.map");
        // The first three flags mark which map packages are installed. The fourth is true only
        // when none is installed; the non-short-circuit | gives the same result as || here.
        DialogUitl.showChooseMap(this,b, b1, b2, !(b|b1|b2), new DialogUitl.mapDialogCallback() {
            @Override
            public void gaode() {
                toHereByGaode(shop1.getAddress());
            }

            @Override
            public void baidu() {
                toHereByBaidu(shop1.getAddress());
            }

            @Override
            public void tencent() {
                toHereByTengxun(shop1.getAddress());
            }
        });
    }

    /**
     * 检查手机上是否安装了指定的软件
     * @param context
     * @param packageName：应用包名
     * @return
     */
    public static boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if(packageInfos != null){
            // Builds the full list of installed package names and then searches it, so every call
            // scans all installed packages.
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * 打开高德地图
     */
    public void toHereByGaode(String address) {
        // Checks the package again at selection time. If it is missing, a toast is shown and the
        // market page for that package is opened.
        if (isAvilible(this, "com.autonavi.minimap")) {
            // 导航
            goToNaviActivity(String.valueOf(shop1.getLat()), String.valueOf(shop1.getLng()), address);
        } else {
            Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * 打开百度地图
     */
    public void toHereByBaidu(String address) {
        if (isAvilible(this, "com.baidu.BaiduMap")) {
            // 导航
            goToBaiduActivity(String.valueOf(gaoDeToBaidu(shop1.getLat(), shop1.getLng())[0]), String.valueOf(gaoDeToBaidu(shop1.getLat(), shop1.getLng())[1]), address);
        } else {
            Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
    /**
     * 打开腾讯地图
     */
    public void toHereByTengxun(String address) {
        if (isAvilible(this, "com.tencent.map")) {
            // 导航
            gotoTengxun(String.valueOf(shop1.getLat()), String.valueOf(shop1.getLng()), address);
        } else {
            Toast.makeText(this, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
    /**
     * 导航高德地图
     */
    public void goToNaviActivity(String lat, String lon, String address) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // setPackage pins this intent to that one app. The Baidu and Tencent intents rely only on
        // their URI schemes to be resolved.
        intent.setPackage("com.autonavi.minimap");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the address is URI-encoded; lat and lon are plain String.valueOf decimals, and
        // sname is put into the URI as written.
        String uriString =
                "androidamap://route?sourceApplication=2131689548&sname=我的位置&dlat=" + lat + "&dlon=" + lon + "&dname=" + Uri.encode(address) + "&dev=0&m=0&t=2";
        Uri uri = Uri.parse(uriString);
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * 导航百度地图
     */
    public void goToBaiduActivity(String lat, String lon, String address) {
        Intent intent = new Intent("android.intent.action.VIEW");
        String uriString =
                "baidumap://map/direction?origin=我的位置&destination=name:" + Uri.encode(address) + "|latlng:" + lat + "," + lon + "&mode=&sy=3&index=0&target=1";
        Uri uri = Uri.parse(uriString);
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * 导航腾讯地图
     */
    public void gotoTengxun(String lat, String lon, String address) {
        Intent intent = new Intent("android.intent.action.VIEW");
        String uriString =
                "qqmap://map/routeplan?type=&from=我的位置&fromcoord=0,0&to=" + Uri.encode(address) + "&tocoord=" + lat + "," + lon + "&policy=1&referer=myapp";
        Uri uri = Uri.parse(uriString);
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * 高德坐标转百度坐标，52.35987755982988 即 3000π/180
     */
    private static double[] gaoDeToBaidu(double gg_lat, double gg_lon) {
        // x is longitude and y is latitude. The radius and angle get small sine and cosine
        // perturbations, then the fixed offsets are added. Input (0, 0) gives (0.006, 0.0065),
        // because z is 0.
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        // theta is the angle from atan2(y, x) with a cosine term of the longitude. Sine of theta
        // times z then gives latitude, and cosine gives longitude, before the offsets.
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_store_detail;
    }
    @Override
    protected void onPause() {
        //友盟日活统计
        super.onPause();
        // MobclickAgent.onPause here pairs with onResume below, so the analytics session covers
        // only the time this screen is in front.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        //友盟日活统计
        super.onResume();
        // Called after super.onResume so the screen is resumed before the analytics session
        // starts.
        MobclickAgent.onResume(this);
    }
}
