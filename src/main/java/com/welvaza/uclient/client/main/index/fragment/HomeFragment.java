/*
 * Drives a home screen. It first shows cached city market prices, navigation shortcuts and a
 * banner carousel, then refreshes them from a POST whose reply reaches the static handler as
 * message 1. A pager holds three listing fragments, and the selected page index sends
 * pull-to-refresh and load-more to the matching child. A shortcut tap opens a screen, a web page
 * or a publish dialog. The dialog's choice sends a status request, answered as message 6, which
 * leads to a verification dialog or to a permission check before video recording. The handler is
 * cleared and the views unbound when the view is destroyed.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.CityListActivity;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.index.activity.AgentRankListActivity;
import com.welvaza.uclient.client.main.index.activity.HouseFindHelpActivity;
import com.welvaza.uclient.client.main.index.activity.IndexSearchActivity;
import com.welvaza.uclient.client.main.index.activity.LeaseActivity;
import com.welvaza.uclient.client.main.index.activity.NewHouseActivity;
import com.welvaza.uclient.client.main.index.activity.SecondHouseActivity;
import com.welvaza.uclient.client.main.index.activity.ServiceStoreActivity;
import com.welvaza.uclient.client.main.me.activity.IdentifyClientAuthticationActivity;
import com.welvaza.uclient.client.main.me.bean.MarketBean;
import com.welvaza.uclient.client.main.me.bean.RzResultBean;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.activity.VideoRecordActivity;
import com.welvaza.uclient.util.CommonPreUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.DpUtil;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.SMRZDialog;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.SimpleUtils;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.ViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles banner clicks itself; setBanner registers this instance as the carousel listener.
 */
public class HomeFragment extends BaseFragment implements OnBannerListener {
    /**
     * Request code for the city picker, matched in onActivityResult before the chosen city is
     * read.
     */
    private int REQUEST_ADDRESS_CODE = 10001;
    /**
     * Parallel arrays rebuilt on each home-data reply: index i holds a house name here and that
     * item's add time in contentData, and both go to the daily listing dialog.
     */
    public String[] contentAddress = null;
    private String[] contentData = null;
    /**
     * Set to "sale" or "lease" by the listing dialog callbacks before the status request;
     * startVideoRecord passes it on and launches nothing until one of them has run.
     */
    public String publistType = "";
    /**
     * Pager page indices, in the order main adds the fragments: 0 sale, 1 lease, 2 new house.
     */
    private static final int ESF = 0;
    private static final int ZF = 1;
    private static final int JJRPH = 2;

    /**
     * Index of the selected pager page, written in onPageSelected and read by the refresh listener
     * to choose which child loads.
     */
    private int type = ESF;

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.appBar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.tv_new_price)
    TextView mPriceNew;
    @BindView(R.id.tv_old_price)
    TextView mPriceOld;
    @BindView(R.id.tv_new_cent)
    TextView mCentNew;
    @BindView(R.id.tv_old_cent)
    TextView mCentOld;
    @BindView(R.id.iv_old_state)
    ImageView mIvOldState;
    @BindView(R.id.iv_new_state)
    ImageView mIvNewState;

    @BindView(R.id.tv_ssfj)
    TextView mTvSsfj;

    @BindView(R.id.banner)
    Banner banner;
    /**
     * Container whose rendered bitmap becomes the first banner slide.
     */
    @BindView(R.id.ll_banner)
    LinearLayout linearLayout;
    @BindView(R.id.index_tab_layout)
    ViewPagerIndicator tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_cate1)
    TextView tvCate1;
    @BindView(R.id.tv_cate2)
    TextView tvCate2;
    @BindView(R.id.tv_cate3)
    TextView tvCate3;
    @BindView(R.id.tv_cate4)
    TextView tvCate4;
    @BindView(R.id.tv_cate5)
    TextView tvCate5;
    @BindView(R.id.tv_cate6)
    TextView tvCate6;
    @BindView(R.id.tv_cate7)
    TextView tvCate7;
    @BindView(R.id.tv_cate8)
    TextView tvCate8;

    @BindView(R.id.iv_cate1)
    ImageView ivCate1;
    @BindView(R.id.iv_cate2)
    ImageView ivCate2;
    @BindView(R.id.iv_cate3)
    ImageView ivCate3;
    @BindView(R.id.iv_cate4)
    ImageView ivCate4;
    @BindView(R.id.iv_cate5)
    ImageView ivCate5;
    @BindView(R.id.iv_cate6)
    ImageView ivCate6;
    @BindView(R.id.iv_cate7)
    ImageView ivCate7;
    @BindView(R.id.iv_cate8)
    ImageView ivCate8;

    /**
     * Market data, nav items and banners, filled from the cache in main and replaced by the
     * handler on each OK reply.
     */
    public MarketBean.DataBean.CityMarketBean cityMarket;
    public List<MarketBean.DataBean.NavsBean> navs;
    private List<MarketBean.DataBean.BannersBean> banners;
    /**
     * Daily listing counts from the last reply; showGuaPaiDialog does nothing while this is null.
     */
    private MarketBean.DataBean.PubCountAndNewUsersBean gpPeopleCountBean;

    @BindView(R.id.tv_city)
    public TextView tvCity;

    /**
     * Receives network replies by message code. It is static and holds the fragment weakly, so
     * pending messages do not keep the fragment alive.
     */
    private Handler mHandle = new MyHandle(this);

    private List<Fragment> fragmentList;
    /**
     * Created together with the fragment, so the pager and the refresh routing both address these
     * same instances.
     */
    public LeaseNewFragment leaseFragment = new LeaseNewFragment();
    public NewHouseFragment newHouseFragment = new NewHouseFragment();
    public SaleNewFragment saleFragment = new SaleNewFragment();
    /**
     * Created on first use and then reused.
     */
    private SMRZDialog smrzDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with startAutoPlay in onResume, so the carousel does not advance while the screen
        // is stopped.
        banner.stopAutoPlay();
    }

    @Override
    public void OnBannerClick(int position) {
        // Slide 0 is the captured bitmap that setBanner adds first and has no banner entry, so
        // slide n maps to banners[n - 1]; for example, slide 2 reads banners.get(1).
        if (position == 0) {
            return;
        }
        // A web banner with a page opens in a web view, titled by its key; keys other than the two
        // checked get an empty title.
        if (!TextUtils.isEmpty( banners.get( position - 1 ).getPage()) && banners.get( position - 1 ).getType().equals("web")) {
            String title = "";
            if (banners.get( position - 1 ).getKey().equals("pubhouse")) {
                title = "红包";
            } else if (banners.get( position - 1 ).getKey().equals("notice")) {
                title = "公告";
            }
            WebViewActivity.launch( getActivity() , title , banners.get( position - 1 ).getPage() );
        } else if (banners.get( position - 1 ).getPage().equals("service")) {//服务超市
            startActivity( new Intent( getActivity() , AgentRankListActivity.class ) );
        }
    }

    /**
     * 设置cate
     */
    public void setNav() {
        //设置推荐栏
        if (navs.size() < 1) { return; }
        // Each slot is filled only while the list is long enough. With 5 navs, slots 1 to 5 get
        // text and icons and the method returns before slot 6, so slots 6 to 8 keep whatever they
        // showed before. navs must be non-null here.
        tvCate1.setText(navs.get(0).getText());
        ImgLoader.display( navs.get( 0 ).getIconPath() , ivCate1 );

        if (navs.size() < 2) { return; }
        tvCate2.setText(navs.get(1).getText());
        ImgLoader.display( navs.get( 1 ).getIconPath() , ivCate2 );

        if (navs.size() < 3) { return; }
        tvCate3.setText(navs.get(2).getText());
        ImgLoader.display( navs.get( 2 ).getIconPath() , ivCate3 );

        if (navs.size() < 4) { return; }
        tvCate4.setText(navs.get(3).getText());
        ImgLoader.display( navs.get( 3 ).getIconPath() , ivCate4 );

        if (navs.size() < 5) { return; }
        tvCate5.setText(navs.get(4).getText());
        ImgLoader.display( navs.get( 4 ).getIconPath() , ivCate5 );

        if (navs.size() < 6) { return; }
        tvCate6.setText(navs.get(5).getText());
        ImgLoader.display( navs.get( 5 ).getIconPath() , ivCate6 );

        if (navs.size() < 7) { return; }
        tvCate7.setText(navs.get(6).getText());
        ImgLoader.display( navs.get( 6 ).getIconPath() , ivCate7 );

        if (navs.size() < 8) { return; }
        tvCate8.setText(navs.get(7).getText());
        ImgLoader.display( navs.get( 7 ).getIconPath() , ivCate8 );
    }

    public void setCityData() {
        // Leaves the views untouched until market data exists, either from the cache or from a
        // reply.
        if(cityMarket==null){
            return ;
        }

        mPriceNew.setText(String.valueOf( cityMarket.getNewPrice() ));//设置新房价格
        mPriceOld.setText(String.valueOf( cityMarket.getOldPrice() ));//设置二手房价格

        mTvSsfj.setText( SharedPreferencesUtil.getInstance().getCity() + "实时房价");//设置title

        // The percentage is shown without its sign, and the arrow below gives the direction. A
        // negative value prints with a leading "-", which substring(1) removes, so a value printed
        // as "-3" becomes "3%".
        mCentNew.setText( (cityMarket.getNewCompare() <0  ? String.valueOf( cityMarket.getNewCompare() ).substring( 1 ) : cityMarket.getNewCompare()) + "%" );//设置新房百分比
        mCentOld.setText( (cityMarket.getOldCompare() <0  ? String.valueOf( cityMarket.getOldCompare() ).substring( 1 ) : cityMarket.getOldCompare()) + "%" );//设置二手房百分比

        // Positive, zero and negative comparisons choose the up, level and down icons.
        if (cityMarket.getNewCompare() > 0) {
            mIvNewState.setBackgroundResource( R.mipmap.toutiao_up );
        } else if (cityMarket.getNewCompare() == 0) {
            mIvNewState.setBackgroundResource( R.mipmap.toutiao_ping );
        } else {
            mIvNewState.setBackgroundResource( R.mipmap.toutiao_down );
        }

        if (cityMarket.getOldCompare() > 0) {
            mIvOldState.setBackgroundResource( R.mipmap.toutiao_up );
        } else if (cityMarket.getOldCompare() == 0) {
            mIvOldState.setBackgroundResource( R.mipmap.toutiao_ping );
        } else {
            mIvOldState.setBackgroundResource( R.mipmap.toutiao_down );
        }
        if(linearLayout!=null) {
            // The 500 ms delay gives the container, just updated above, time to draw before its
            // bitmap is captured. onDestroyView removes this runnable if it is still pending.
            mHandle.postDelayed(()->{
                setBanner( SimpleUtils.getCacheBitmapFromView( linearLayout ) , banners );
            },500);
        }
    }

    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<>( fragment );
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );
            // The fragment may have been collected, or its view destroyed, before the reply
            // arrives; in either case the message is dropped.
            HomeFragment homeFragment = (HomeFragment) weakReference.get();
            if (homeFragment == null || homeFragment.getView() == null) {
                return;
            }

            switch (msg.what) {
                // Reply to getMarketSynchro.
                case 1://请求的数据
                    MarketBean message = (MarketBean) msg.obj;
                    if (message.getCode().equals( "OK" )) {
                        // Navs are replaced and redrawn when none are held yet or they differ from
                        // the cached ones; the cache is written after the comparisons.
                        if(homeFragment.navs==null|| CommonPreUtil.getInstance().getNavsEquals(message.getData().getNavs())) {
                            homeFragment.navs = message.getData().getNavs();
                            homeFragment.setNav();//加载推荐栏数据
                        }
                        // Banners and market are reassigned together and the market is cached
                        // here; setCityData then redraws the prices and schedules the banner
                        // rebuild.
                        if (homeFragment.banners==null||homeFragment.cityMarket==null|| CommonPreUtil.getInstance().getBannersEquals(message.getData().getBanners())||CommonPreUtil.getInstance().getMarketEquals(message.getData().getCityMarket())) {
                            CommonPreUtil.getInstance().saveMarket( message.getData().getCityMarket() );
                            homeFragment.banners = message.getData().getBanners();//设置轮询
                            homeFragment.cityMarket=message.getData().getCityMarket();
                            homeFragment.setCityData();
                        }
                        // Written after the comparisons above, so those comparisons check the
                        // reply against what was stored before it.
                        CommonPreUtil.getInstance().saveNavs( message.getData().getNavs() );
                        CommonPreUtil.getInstance().saveBanners( message.getData().getBanners() );

                        // Posted as sticky, so subscribers that register later still receive the
                        // latest counts.
                        EventBus.getDefault().postSticky( message.getData().getPubCountAndNewUsers() );
                        // Reassigned, and setCityData is run again, whatever the comparisons above
                        // decided, so the banner is rebuilt on every OK reply that carries market
                        // data.
                        homeFragment.banners = message.getData().getBanners();//设置轮询
                        homeFragment.gpPeopleCountBean = message.getData().getPubCountAndNewUsers();
                        homeFragment.setCityData();
                        if (homeFragment.contentAddress != null) {
                            homeFragment.contentAddress = null;
                        }
                        if (homeFragment.contentData != null) {
                            homeFragment.contentData = null;
                        }
                        // Both arrays take the length of the reply list; an empty list gives empty
                        // arrays.
                        homeFragment.contentAddress = new String[message.getData().getPubCountAndNewUsers().getList().size()];
                        homeFragment.contentData = new String[message.getData().getPubCountAndNewUsers().getList().size()];
                        // Filled index-aligned: entry i of each array comes from list item i.
                        for (int i = 0; i < message.getData().getPubCountAndNewUsers().getList().size(); i++) {
                            homeFragment.contentAddress[i] = message.getData().getPubCountAndNewUsers().getList().get( i ).getHouseName();
                        }

                        for (int j = 0; j < message.getData().getPubCountAndNewUsers().getList().size(); j++) {
                            homeFragment.contentData[j] = message.getData().getPubCountAndNewUsers().getList().get( j ).getAddTime();
                        }
                        homeFragment.gpPeopleCountBean = message.getData().getPubCountAndNewUsers();

                        // Integer.parseInt throws NumberFormatException when total is not a plain
                        // integer.
                        SharedPreferencesUtil.getInstance().savaGuapai( Integer.parseInt( homeFragment.gpPeopleCountBean.getTotal() ) );
                    } else {
                        // Any code other than "OK" shows the server message as an error toast.
                        ToastUtil.show( homeFragment.getActivity() , ToastUtil.ERROR_TOAST , message.getMesg() );
                    }
                    break;
                // Reply to the status request sent from the listing dialog.
                case 6:
                    RzResultBean rzResultBean = (RzResultBean) msg.obj;
                    if (null != rzResultBean) {
                        if (rzResultBean.getCode().equals( "OK" )) {
                            // An agent status other than "0" blocks publishing with a toast. With
                            // status "0", a certify status of "0" shows the verification dialog,
                            // and any other value goes on to the permission check.
                            if (rzResultBean.getData().getAgentStatus().equals( "0" )) {
                                MobclickAgent.onEvent( homeFragment.getActivity() , "publish_press_id" );
                                if (rzResultBean.getData().getCertifyStatus().equals( "0" )) {
                                    homeFragment.showSmrzDialog();
                                } else {
                                    homeFragment.checkVideoPermission();
                                }
                            } else {
                                ToastUtil.show( homeFragment.getActivity() , ToastUtil.ERROR_TOAST , "您已是经纪人，不可在用户端发布房源" );
                                return;
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void main() {

        //首次，拿取保存的公告信息
        if (CommonPreUtil.getInstance().getBanners().size() != 0) {
            // Cached market data and banners are shown before the network reply, but only when the
            // banner cache is non-empty.
            cityMarket = CommonPreUtil.getInstance().getMarket();
            banners = CommonPreUtil.getInstance().getBanners();
            setCityData();
        }
        if (CommonPreUtil.getInstance().getNavs().size() != 0) {
            // Cached navs fill the shortcut grid in the same way before the reply.
            navs=CommonPreUtil.getInstance().getNavs();
            setNav();//加载推荐栏数据
        }

         /*
         * 加载TAB
         * */
        //填充各个Fragment
        fragmentList = new ArrayList<>();
        // This order fixes the pager indices that ESF, ZF and JJRPH stand for.
        fragmentList.add( saleFragment );
        fragmentList.add( leaseFragment );
        fragmentList.add( newHouseFragment );
        tabLayout.setVisibleChildCount( 3 );
        //设置tab标题
        tabLayout.setTitles( new String[]{"二手房", "租房", "新房"} );
        // getChildFragmentManager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        viewPager.setAdapter( new FragmentPagerAdapter( getChildFragmentManager() ) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get( position );
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        } );
        viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position runs from 0 to 2, matching the constants checked by the refresh
                // listener.
                type = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        } );
        tabLayout.setViewPager( viewPager );
        // Marks the first tab as selected at start; type already defaults to ESF to match it.
        tabLayout.onPageSelected( 0 );
        tvCity.setText("".equals(SharedPreferencesUtil.getInstance().getCityCode()) ? "定位中" : SharedPreferencesUtil.getInstance().getCity());
        // Starts the home-data request; its reply arrives in the handler as message 1.
        getMarketSynchro();

        ClassicsHeader header = new ClassicsHeader( getActivity() );
        header.setBackground( getResources().getDrawable( R.drawable.shape_color_ffd238_fdc53b ) );
        srlRefresh.setHeaderHeight( 100 );
        srlRefresh.setDragRate( 0.7f );//显示下拉高度/手指真实下拉高度=阻尼效果
        srlRefresh.setHeaderMaxDragRate( 1f );//最大显示下拉高度/下拉高度
        srlRefresh.setHeaderTriggerRate( 0.3f );//触发刷新距离with RefreshHeader/下拉高度
        srlRefresh.setRefreshHeader( header );
        srlRefresh.setEnableAutoLoadMore( false );//是否启用自动加载更多
        srlRefresh.setRefreshFooter( new ClassicsFooter( getActivity() ) );
        srlRefresh.setOnRefreshLoadMoreListener( new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more and refresh go only to the child on the selected page; any other index
                // does nothing.
                switch (type) {
                    case ESF:
                        saleFragment.loadMore();//二手房数据刷新
                        break;
                    case ZF:
                        leaseFragment.loadMore();//租房
                        break;
                    case JJRPH:
                        newHouseFragment.loadMore();//新房
                        break;
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                switch (type) {
                    case ESF:
                        saleFragment.loadFresh();//二手房数据刷新
                        break;
                    case ZF:
                        leaseFragment.loadFresh();//租房
                        break;
                    case JJRPH:
                        newHouseFragment.loadFresh();//新房
                        break;
                }
            }
        } );
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.startAutoPlay();
        // Analytics resume, paired with the pause call in onPause.
        MobclickAgent.onResume( getActivity() );
    }

    //轮播图
    private class MyLoader extends com.youth.banner.loader.ImageLoader {
        /**
         * Center-crop runs before rounding, so the 10 dp corners are applied to the cropped
         * bounds.
         */
        RequestOptions options = new RequestOptions()
                .transform( new MultiTransformation<Bitmap>( new CenterCrop(), new RoundedCorners( DpUtil.dp2px( 10 ) ) ) );//适应控件，不变形

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path is either the captured Bitmap or a banner image path, and Glide loads either
            // one into the slide.
            Glide.with( getActivity() )
                    .load( path )
                    .apply( options )
                    .into( imageView );
        }
    }

    /**
     * Builds the slide list with the captured bitmap first and then one path per banner, so slide
     * indices are shifted by one, as OnBannerClick expects.
     */
    private void setBanner(Bitmap bitmap, List<MarketBean.DataBean.BannersBean> list) {
        List<Object> images = new ArrayList<>();
        images.add(bitmap);
        for (MarketBean.DataBean.BannersBean b : list) {
            images.add(b.getImagePath());
        }
        // All settings are applied before start, which shows the slides; 4000 ms separates
        // automatic slide changes.
        banner.setBannerStyle( 1 );
        banner.setImages( images );
        banner.setImageLoader( new MyLoader() );
        banner.setBannerAnimation( Transformer.Default );
        banner.setOnBannerListener( this );
        banner.setDelayTime( 4000 );
        banner.isAutoPlay( true );
        banner.setIndicatorGravity( 7 );
        banner.start();
    }


    public void getMarketSynchro() {
        HashMap<String, String> map = new HashMap<>();
        // The server picks the data by the stored city code.
        map.put( "cityId" , SharedPreferencesUtil.getInstance().getCityCode() );
        OkHttpUtil.doPost( getActivity() , HttpUrls.HOME_DATA.getUrl() , map , MarketBean.class , mHandle , 1 );
    }

    //每日挂牌人数
    private void showGuaPaiDialog() {
        // Nothing is shown until a reply has supplied the counts.
        if (gpPeopleCountBean == null) {
            return;
        }
        DialogUitl.showGpPeopleCount( getActivity() , gpPeopleCountBean.getTotal() , contentAddress , contentData , new DialogUitl.GpInterface() {
            @Override
            public void goFbsf() {//跳转发布二手房
                // The type is stored before the request, so the message 6 path can later hand it
                // to recording.
                publistType = "sale";
                OkHttpUtil.doPost( getActivity() , HttpUrls.LOAD_STATUS.getUrl() , new HashMap<>() , RzResultBean.class , mHandle , 6 );
            }

            @Override
            public void goFbzf() {//跳转发布租房
                publistType = "lease";
                OkHttpUtil.doPost( getActivity() , HttpUrls.LOAD_STATUS.getUrl() , new HashMap<>() , RzResultBean.class , mHandle , 6 );
            }
        } );
    }

    @OnClick({R.id.tv_city, R.id.tv_search, R.id.ll_cate1,
            R.id.ll_cate2, R.id.ll_cate3, R.id.ll_cate4,
            R.id.ll_cate5, R.id.ll_cate6, R.id.ll_cate7,
            R.id.ll_cate8})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_city://跳转到城市列表
                // FastClick ignores rapid repeated taps, so a double tap opens only one screen.
                if (!FastClick.isFastClick()) {
                    Intent intent = new Intent( getActivity() , CityListActivity.class );
                    startActivityForResult( intent , REQUEST_ADDRESS_CODE );
                }
                break;
            case R.id.tv_search://跳转到首页搜索
                if (!FastClick.isFastClick()) {
                    IndexSearchActivity.forwardIndexSearchActivity( getActivity() , "" , "" );
                }
                break;
            // Each shortcut layout maps to the nav item at the same index, 0 to 7.
            case R.id.ll_cate1:
                clickPage( 0 );
                break;
            case R.id.ll_cate2:
                clickPage( 1 );
                break;
            case R.id.ll_cate3:
                clickPage( 2 );
                break;
            case R.id.ll_cate4:
                clickPage( 3 );
                break;
            case R.id.ll_cate5:
                clickPage( 4 );
                break;
            case R.id.ll_cate6:
                clickPage( 5 );
                break;
            case R.id.ll_cate7:
                clickPage( 6 );
                break;
            case R.id.ll_cate8:
                clickPage( 7 );
                break;
        }
    }

    private void clickPage(int position) {
        if (FastClick.isFastClick()) {
            return;
        }
        // Taps on slots with no nav item are ignored. With 5 items, index 5 gives 5 < 6 and the
        // method returns.
        if (navs == null || navs.size() < position + 1) {
            return;
        }
        // Native items open a screen chosen by their page, and unknown pages do nothing; other
        // items open their page in a web view titled with the nav text.
        if (navs.get( position ).getType().equals( "native" )) {
            switch (navs.get( position ).getPage()) {
                // Publishing starts from the listing dialog rather than opening a screen directly.
                case "pub":
                    MobclickAgent.onEvent( getActivity() , "publish_press_id" );
                    showGuaPaiDialog();
                    break;
                case "requirement"://我要求购
                    startActivity( new Intent( getActivity() , HouseFindHelpActivity.class ) );
                    break;
                case "house_new"://新房列表
                    startActivity( new Intent( getActivity() , NewHouseActivity.class ) );
                    break;
                case "house_old"://二手房列表
                    startActivity( new Intent( getActivity() , SecondHouseActivity.class ) );
                    break;
                case "house_lease"://租房列表
                    startActivity( new Intent( getActivity() , LeaseActivity.class ) );
                    break;
                case "service"://服务超市
                    startActivity( new Intent( getActivity() , ServiceStoreActivity.class ) );
                    break;
            }
        } else {
            WebViewActivity.launch( getActivity() , navs.get( position ).getText() , navs.get( position ).getPage() );
        }
    }


    /**
     * 判断用户授权了没有
     *
     * @param permissions
     * @param grantResults
     * @return
     */
    private boolean isAllGranted(String[] permissions, int[] grantResults) {
        // Stops at the first denied permission, so only that one gets a tip.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showTip( permissions[i] );
                return false;
            }
        }
        return true;
    }

    /**
     * Internal codes that parserPermission returns and showTip switches on.
     */
    private static final int READ_EXTERNAL_STORAGE = 0;
    private static final int WRITE_EXTERNAL_STORAGE = 1;
    private static final int CAMERA = 2;
    private static final int RECORD_AUDIO = 3;
    private static final int ACCESS_COARSE_LOCATION = 4;

    private int parserPermission(String permissionStr) {
        // Permissions not listed below stay at -1, for which showTip shows nothing.
        int permissionType = -1;
        switch (permissionStr) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionType = READ_EXTERNAL_STORAGE;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionType = WRITE_EXTERNAL_STORAGE;
                break;
            case Manifest.permission.CAMERA:
                permissionType = CAMERA;
                break;
            case Manifest.permission.RECORD_AUDIO:
                permissionType = RECORD_AUDIO;
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionType = ACCESS_COARSE_LOCATION;
                break;
        }
        return permissionType;
    }

    /**
     * 弹出权限提示
     *
     * @param permission
     */
    private void showTip(String permission) {
        int type = parserPermission( permission );
        switch (type) {
            case READ_EXTERNAL_STORAGE:
            // Read and write storage share one message.
            case WRITE_EXTERNAL_STORAGE:
                ToastUtil.show( getActivity() , ToastUtil.WARDING_TOAST , getString( R.string.storage_permission_refused ) );
                break;
            case CAMERA:
                ToastUtil.show( getActivity() , ToastUtil.WARDING_TOAST , getString( R.string.camera_permission_refused ) );
                break;
            case RECORD_AUDIO:
                ToastUtil.show( getActivity() , ToastUtil.WARDING_TOAST , getString( R.string.record_audio_permission_refused ) );
                break;
            case ACCESS_COARSE_LOCATION:
                ToastUtil.show( getActivity() , ToastUtil.WARDING_TOAST , getString( R.string.location_permission_refused ) );
                break;
        }
    }

    /**
     * 判断用户有没有获取视频权限
     */
    public void checkVideoPermission() {
        // Runtime permissions apply from API 23; earlier versions grant them at install, so
        // recording starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission( getContext() , Manifest.permission.RECORD_AUDIO )
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( getContext() , Manifest.permission.CAMERA )
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( getContext() , Manifest.permission.READ_EXTERNAL_STORAGE )
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( getContext() , Manifest.permission.WRITE_EXTERNAL_STORAGE )
                    == PackageManager.PERMISSION_GRANTED) {
                startVideoRecord();
            } else {
                // Request code 104 is handled in onRequestPermissionsResult, which starts
                // recording once every permission is granted.
                requestPermissions( new String[]{Manifest.permission.RECORD_AUDIO , Manifest.permission.CAMERA ,
                        Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE , } , 104 );
            }
        } else {
            startVideoRecord();
        }
    }

    private void startVideoRecord() {
        // publistType is set only by the dialog callbacks; until then nothing is launched.
        if ("".equals( publistType )) {
            return;
        }
        VideoRecordActivity.forwardVideoRecord( getActivity() , publistType , "user" );
    }

    /**
     * 需要实名认证
     */
    private void showSmrzDialog() {
        // Built once with its close and verify buttons; only the verify button has an action in
        // this listener.
        if (smrzDialog == null) {
            smrzDialog = new SMRZDialog( getActivity() , R.layout.dialog_smrz , new int[]{R.id.iv_close , R.id.btn_to_smrz} );
            smrzDialog.setOnCenterItemClickListener( (dialog , view) -> {
                switch (view.getId()) {
                    case R.id.btn_to_smrz:
                        IdentifyClientAuthticationActivity.forwardIndentifyAuthenticationActivity( getActivity() );
                        break;
                }
            } );
        }
        smrzDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode , resultCode , data );
        // Without returned data there is no city to read.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_ADDRESS_CODE) {
            Bundle bundle = data.getBundleExtra( "bundle" );
            CityBean.DataBean mCity = (CityBean.DataBean) bundle.getSerializable( "citybean" );
            // Picking the current city changes nothing.
            if (mCity.getCityId().equals( SharedPreferencesUtil.getInstance().getCityCode() )) {
                return;
            }
            // Stored coordinates are reset and the new city saved before the children reload and
            // the host activity refreshes.
            SharedPreferencesUtil.getInstance().savaLng( "0" );
            SharedPreferencesUtil.getInstance().savaLat( "0" );
            SharedPreferencesUtil.getInstance().savaCity( mCity.getCityName() );
            SharedPreferencesUtil.getInstance().savaCityCode( mCity.getCityId() );
            // Only children already attached are reloaded.
            if (saleFragment.isAdded()) {
                saleFragment.loadFresh();
            }
            if (leaseFragment.isAdded()) {
                leaseFragment.loadFresh();
            }
            if (newHouseFragment.isAdded()) {
                newHouseFragment.loadFresh();
            }
            ((MainActivity) getActivity()).refreshFragment();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult( requestCode , permissions , grantResults );
        // An empty result, as when the request is interrupted, does nothing. Codes 104 and 105
        // both start recording, though this fragment requests only 104.
        if (grantResults.length > 0 && isAllGranted( permissions , grantResults )) {
            switch (requestCode) {
                case 104:
                    startVideoRecord();
                    break;
                case 105:
                    startVideoRecord();
                    break;
            }
        }
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView( inflater , container , savedInstanceState );
        // Binds the views of the layout that the base class inflated; the unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind( this , view );
        return view;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Queued replies and the delayed banner runnable are removed before unbinding, so none of
        // them run against cleared views.
        mHandle.removeCallbacksAndMessages( null );
        unbinder.unbind();
    }

    public void flash(){
        // Reloads the children already attached to the pager, as a city change does, but without
        // refreshing the host.
        if (saleFragment.isAdded()) {
            saleFragment.loadFresh();
        }
        if (leaseFragment.isAdded()) {
            leaseFragment.loadFresh();
        }
        if (newHouseFragment.isAdded()) {
            newHouseFragment.loadFresh();
        }
    }
    public void updiss(){
        // After unbind the bound field is null, hence the check; both the refresh and the
        // load-more indicators are ended.
        if (null!=srlRefresh) {
            srlRefresh.finishRefresh();
            srlRefresh.finishLoadMore();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics pause, paired with the resume call in onResume.
        MobclickAgent.onPause( getActivity() );
    }
}
