/*
 * Runs the agent home screen in one of two modes, chosen by the stored location status. Status "0"
 * shows an address-selection panel and hides the host activity's bottom bar and publish button.
 * Any other status builds a two-page pager of the grab-sheet and store fragments and subscribes to
 * EventBus. Picker results return through onActivityResult, and server replies return through
 * mHandle keyed by message codes: 2 for the shop edit and 5 for the identity switch. The address
 * picker must fill regionId before the confirm button will submit editShop.
 */
package com.welvaza.uclient.agent.main.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.CityListActivity;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.bean.ShopEditBean;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.me.bean.LoginBean;
import com.welvaza.uclient.event.AgentStoreEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.activity.AddAddRessGdActivity;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.ViewPagerIndicator;
import com.welvaza.uclient.util.WordUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 经纪人首页
 */
public class AgentIndexFragment extends BaseFragment implements View.OnClickListener {


    private List<BaseFragment> mFragmentList;
    private TextView mTvCity;
    /**
     * This request code, together with CHANGESHOPNAME, lets onActivityResult tell the city chooser
     * result apart from the address picker result.
     */
    private int CHANGECITY = 0;
    private ViewPager mViewPaper;
    private ViewPagerIndicator mIndicator;
    /**
     * An empty regionId blocks the confirm button until the address picker returns a region.
     */
    private String regionId = "";
    /**
     * These location fields are filled from the address picker result and sent unchanged by
     * editShop.
     */
    private String address;
    private String lat;
    private String lng;
    private String aid;
    private RelativeLayout mRlSelectAddress;
    private TextView mTvMddz;
    private int CHANGESHOPNAME = 1;
    private TextView mTvConfirm;
    /**
     * Both child pages are created only in pager mode; refreshSheet, grapSucessFlash and the event
     * handler expect that branch to have run.
     */
    private GrapSheetFragment grapSheetFragment;
    private AgentStoresFragment agentStoresFragment;
    private RelativeLayout rlShare;


    @Override
    protected int getLayoutId() {
        return R.layout.agent_index_fragment;
    }

    @Override
    protected void main() {
        mTvCity = mRootView.findViewById(R.id.tv_city);
        mTvMddz = mRootView.findViewById(R.id.tv_mdwz);
        mRlSelectAddress = mRootView.findViewById(R.id.rl_select_address);
        mTvConfirm = mRootView.findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);
        mRootView.findViewById(R.id.rl_city).setOnClickListener(this);
        // The back button logs out of the IM SDK and then asks the server to switch identity,
        // whether the logout succeeds or fails; the reply arrives on mHandle as message 5.
        mRootView.findViewById(R.id.iv_back).setOnClickListener((view)->{
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    // The sign is the MD5 of the stored token joined with a fixed suffix.
                    paramsMap.put("sign", WordUtil.md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SALT"));
                    OkHttpUtil.doPost(getActivity(), HttpUrls.CHANGE_IDENTITY.getUrl(), paramsMap, LoginBean.class, mHandle, 5);
                }

                @Override
                public void onSuccess() {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("sign", WordUtil.md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SALT"));
                    OkHttpUtil.doPost(getActivity(), HttpUrls.CHANGE_IDENTITY.getUrl(), paramsMap, LoginBean.class, mHandle, 5);
                }
            });
        });
        mRootView.findViewById(R.id.rl_xzmdwz).setOnClickListener(this);
        // The city label is replaced only when a city code is stored; otherwise the layout's
        // default text stays.
        if (!"".equals(SharedPreferencesUtil.getInstance().getCityCode())) {
            mTvCity.setText(SharedPreferencesUtil.getInstance().getCity());
        }
        if ("0".equals(SharedPreferencesUtil.getInstance().getLoactionStatus())) {
            mRlSelectAddress.setVisibility(View.VISIBLE);
            ((AgentMainActivity) getActivity()).mLlBottom.setVisibility(View.INVISIBLE);
            ((AgentMainActivity) getActivity()).mRlFb.setVisibility(View.INVISIBLE);
        } else {
            // Entering pager mode records identity "2"; a successful identity switch in message 5
            // overwrites this with "1".
            SharedPreferencesUtil.getInstance().savaChooseIdentity("2");
            mRlSelectAddress.setVisibility(View.GONE);
            if (((AgentMainActivity) getActivity()).mLlBottom.getVisibility() != View.VISIBLE) {
                ((AgentMainActivity) getActivity()).mLlBottom.setVisibility(View.VISIBLE);
                ((AgentMainActivity) getActivity()).mRlFb.setVisibility(View.VISIBLE);
            }
            rlShare = mRootView.findViewById(R.id.rl_share);
            rlShare.setOnClickListener((view)->{
                ((AgentMainActivity)getActivity()).shareStore();
            });
            mFragmentList = new ArrayList<>();
            grapSheetFragment = new GrapSheetFragment();
            agentStoresFragment = new AgentStoresFragment();
            mFragmentList.add(grapSheetFragment);
            mFragmentList.add(agentStoresFragment);
            mViewPaper = mRootView.findViewById(R.id.mViewPager);
            mIndicator = mRootView.findViewById(R.id.tab_layout);
            // Two tabs match the two fragments, in the same order as mFragmentList.
            mIndicator.setVisibleChildCount(2);
            mIndicator.setTitles(new String[]{getString(R.string.qiangdan), getString(R.string.wddp)});
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            mViewPaper.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return mFragmentList.get(position);
                }

                @Override
                public int getCount() {
                    return mFragmentList.size();
                }
            });
            mViewPaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page 1 is the stores page, where the share button appears. Without a stored
                    // user id, the pager snaps back to page 0 and opens login; a location status
                    // of "0" also sends it back to page 0.
                    if (position == 1) {
                        rlShare.setVisibility(View.VISIBLE);
                        //登录判断

                        if ("".equals(SharedPreferencesUtil.getInstance().getUserid())) {
                            mViewPaper.setCurrentItem(0);
                            OneClickLoginActivity.forwardOneClckLoginActivity(getActivity());
                            return;
                        }

                        if ("0".equals(SharedPreferencesUtil.getInstance().getLoactionStatus())) {
                            mViewPaper.setCurrentItem(0);
                            return;
                        }
                    } else {
                        rlShare.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mIndicator.setViewPager(mViewPaper);
            // Registration happens only in pager mode, where onSaleOrLeaseSuccess can switch
            // pages.
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Holds the fragment weakly so a late network reply does not keep a destroyed fragment alive.
     * The reference can therefore be null when a message arrives, and the navigation branches
     * check for that.
     */
    private class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final AgentIndexFragment fragment = (AgentIndexFragment) weakReference.get();
            switch (msg.what) {
                // Reply to editShop. On "OK", it marks the agent-to-client flag and sets location
                // status "1", then restarts the agent main activity so this fragment is rebuilt in
                // pager mode. Otherwise it shows the server message.
                case 2:
                    if (msg.obj != null) {
                        ShopEditBean shopEditBean = (ShopEditBean) msg.obj;
                        if (shopEditBean.getCode().equals("OK")) {
                            SharedPreferencesUtil.getInstance().savaAgentToClient(true);
                            SharedPreferencesUtil.getInstance().savaLocationStatus("1");
                            if (fragment != null && fragment.getActivity() != null) {
                                AgentMainActivity.forwardMainActivity(fragment.getActivity());
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, shopEditBean.getMesg());
                        }
                    }
                    break;
                // Reply to the identity switch. On "OK", it overwrites every stored session field
                // with the returned account, including the whole bean as Gson JSON. It then opens
                // MainActivity on page "3" and finishes the activities tracked by the application.
                case 5:
                    if (msg.obj != null) {
                        LoginBean bean = (LoginBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            SharedPreferencesUtil.getInstance().savaChooseIdentity("1");
                            SharedPreferencesUtil.getInstance().savaCernum(bean.getData().getCertnum());
                            SharedPreferencesUtil.getInstance().savaToken(bean.getData().getToken());
                            SharedPreferencesUtil.getInstance().savaUserId(bean.getData().getUserId());
                            SharedPreferencesUtil.getInstance().savaUsersin(bean.getData().getUserSig());
                            SharedPreferencesUtil.getInstance().savaImaHead(bean.getData().getHeaderImg());
                            SharedPreferencesUtil.getInstance().savaWxNum(bean.getData().getWechatAccount());
                            SharedPreferencesUtil.getInstance().savaPhone(bean.getData().getMobile());
                            SharedPreferencesUtil.getInstance().savaNickName(bean.getData().getNickname());
                            Gson gson = new Gson();
                            String userBeanJson = gson.toJson(bean);
                            SharedPreferencesUtil.getInstance().savaUserBeanJson(userBeanJson);
                            SharedPreferencesUtil.getInstance().savaLocationStatus(bean.getData().getLocationStatus());
                            SharedPreferencesUtil.getInstance().savaImUserId(bean.getData().getImUserId());
                            if (fragment != null && fragment.getActivity() != null) {
                                Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
                                intent.putExtra("page", "3");
                                fragment.getActivity().startActivity(intent);
                                MyApplication.finishAllActivity();
                            }

                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }

            }

        }
    }
    /**
     * Created at field initialisation so the handler is tied to this instance; OkHttpUtil.doPost
     * receives it together with the message code to post the reply.
     */
    public Handler mHandle = new MyHandle(this);
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_city:
                // Opens the city chooser; its result comes back under CHANGECITY.
                Intent in = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(in, CHANGECITY);
                break;
            case R.id.rl_xzmdwz:
                // Opens the address picker with the stored city and a title; its result comes back
                // under CHANGESHOPNAME.
                Intent intent = new Intent(getActivity(), AddAddRessGdActivity.class);
                intent.putExtra("city", SharedPreferencesUtil.getInstance().getCity());
                intent.putExtra("addressgdtitle", "主营楼盘");
                intent.putExtra("addressgdtype", "");
                startActivityForResult(intent, CHANGESHOPNAME);
                break;
            case R.id.tv_confirm:
                // Submits only after the picker has set regionId; the shop name comes from the
                // label that the picker result filled in.
                if (!"".equals(regionId)) {
                    editShop(regionId, mTvMddz.getText().toString().trim(), address);
                } else {
                    ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "该地址存在错误");
                }
                break;
        }
    }

    /**
     * Sends the stored city code together with the region, shop name, address, aid and coordinates
     * to the shop edit endpoint, and the reply is handled as message 2.
     */
    public void editShop(String regionId, String shopName, String address) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        params.put("regionId", regionId);
        params.put("shopName", shopName);
        params.put("address", address);
        params.put("aid", aid);
        params.put("lng", lng);
        params.put("lat", lat);
        OkHttpUtil.doPost(getActivity(), HttpUrls.USER_EDITSHOP.getAgentUrl(), params, ShopEditBean.class, mHandle, 2);
    }


    public void setCity(String s) {
        // The null check covers calls made before main() has found the view.
        if (mTvCity != null) {
            mTvCity.setText(s);
        }
    }

    public void refreshSheet(){
        // Reloads the grab-sheet page, which exists only in pager mode.
        grapSheetFragment.grapSheetData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city chooser returns a serializable "citybean" inside the "bundle" extra. If its id
        // equals the stored city code, only the label is updated. Otherwise the new name and id
        // are saved and the agent main activity is restarted so everything reloads for that city.
        if (data != null && requestCode == CHANGECITY) {
            Bundle bundle = data.getBundleExtra("bundle");
            CityBean.DataBean dataBean = (CityBean.DataBean) bundle.getSerializable("citybean");
            if (dataBean.getCityId().equals(SharedPreferencesUtil.getInstance().getCityCode())) {
                mTvCity.setText(dataBean.getCityName());
            } else {
                SharedPreferencesUtil.getInstance().savaCity(dataBean.getCityName());
                SharedPreferencesUtil.getInstance().savaCityCode(dataBean.getCityId());
                AgentMainActivity.forwardMainActivity(getActivity());
            }
        } else if (data != null && requestCode == CHANGESHOPNAME) {

            // Keeps the picked coordinates, address, region and aid for editShop, shows the picked
            // name, and turns the confirm button yellow once a region is known.
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
            address = data.getStringExtra("address");
            mTvMddz.setText(data.getStringExtra("mAuare"));
            regionId = data.getStringExtra("regionId");
            aid = data.getStringExtra("aid");
            mTvConfirm.setBackgroundResource(R.drawable.activity_agent_select_confirm_yellow);

        }
    }

    /**
     * Delivered on the main thread. It switches to the stores page and reloads it only if the
     * fragment is attached, since the pager may not have created it yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaleOrLeaseSuccess(AgentStoreEvent agentStoreEvent) {
        mViewPaper.setCurrentItem(1);
       if(agentStoresFragment.isAdded()){
           agentStoresFragment.initData();
       }

    }

    public void grapSucessFlash(){
        // Reloads the stores page without changing the current page, again only once it is
        // attached.
        if(agentStoresFragment.isAdded()){
            agentStoresFragment.initData();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Stops EventBus delivery to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);

    }
}
