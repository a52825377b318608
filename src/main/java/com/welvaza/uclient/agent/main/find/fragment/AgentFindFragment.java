/*
 * Hosts two swipeable tabs, the agent course list and the top-news feed, under a title indicator,
 * plus two text views for yesterday's new and price-reduced listing counts. main builds the child
 * fragments, the pager adapter and the indicator and looks up the count views, and loadData
 * requests the counts. The reply is handled by MyHandle, which writes the counts on success or
 * shows the server message. When the stored location status is "0", no count request is made.
 */
package com.welvaza.uclient.agent.main.find.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.bean.HouseCountBean;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.ViewPagerIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 经纪人-发现
 */

public class AgentFindFragment extends BaseFragment{
    /**
     * 页面列表
     */
    private List<BaseFragment> mFragmentList;
    /**
     * 管理列表
     */
    private ViewPager mViewPaper;
    /**
     * 下标布局
     */
    private ViewPagerIndicator mIndicator;
    /**
     * 头条
     */
    private AgentTopFragment agentTopFragment;
    /**
     * 课程
     */
    private CouseListFragment couseListFragment;
    /**
     * 新增房源
     */
    private TextView mTvNewCount;
    /**
     * 降价房源
     */
    private TextView mTvDepreciateCount;

    /**
     * Handles only the house count reply (what 1) and the network failure message (what 10).
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * Holds the fragment weakly so a late reply does not keep it alive, and ignores messages once
     * the fragment or its activity is gone.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Fragment> weakReference = null;
        public MyHandle(Fragment fragment) {
            this.weakReference = new WeakReference<Fragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentFindFragment findFragment = (AgentFindFragment) this.weakReference.get();
            if (findFragment == null || findFragment.getActivity() == null) {
                return;
            }
            switch (msg.what){
                case 1:
                    if(msg.obj!=null){
                        HouseCountBean houseCountBean=(HouseCountBean)msg.obj;
                        if(houseCountBean.getCode().equals("OK")){
                            // Writes into views that main looks up, so the reply must arrive after
                            // main has run.
                            findFragment.mTvNewCount.setText(houseCountBean.getData().getNewCount());
                            findFragment.mTvDepreciateCount.setText(houseCountBean.getData().getDepreciateCount());
                        }else{
                            ToastUtil.show(findFragment.getActivity(),ToastUtil.ERROR_TOAST,houseCountBean.getMesg());
                        }

                    }
                    break;
                // 网络请求失败
                case 10:
                    // Only warns; the count views keep whatever text they had.
                    ToastUtil.show(findFragment.getActivity(),ToastUtil.WARDING_TOAST,findFragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.agent_find_fragment;
    }

    /**
     * 无参数的构造方法
     */
    public AgentFindFragment() {

    }

    @Override
    protected void main() {
        // List order fixes tab order: index 0 is the course list and index 1 the top feed,
        // matching the two titles below.
        mFragmentList = new ArrayList<>();
        agentTopFragment = new AgentTopFragment();
        couseListFragment =new CouseListFragment();
        mFragmentList.add(couseListFragment);
        mFragmentList.add(agentTopFragment);
        mViewPaper = (ViewPager) mRootView.findViewById(R.id.mViewPager);
        mIndicator = (ViewPagerIndicator) mRootView.findViewById(R.id.tab_layout);
        mIndicator.setVisibleChildCount(2);
        mIndicator.setTitles(new String[]{"经纪人学堂","全民头条"});
        // Uses the child fragment manager so the tab fragments are managed inside this fragment
        // rather than by the activity.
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
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIndicator.setViewPager(mViewPaper);
        // Marks index 0 (经纪人学堂), the page the pager opens on.
        mIndicator.onPageSelected(0);

        mTvNewCount = (TextView) mRootView.findViewById(R.id.tv_new_count);
        mTvDepreciateCount = (TextView) mRootView.findViewById(R.id.tv_depreciate_count);
    }

    @Override
    protected void loadData() {
        // Count fetch is the only data this fragment loads itself; each tab fragment loads its own
        // list.
        getHouseCounte();
    }

    /**
     * Skips the request when location status is "0", leaving the count views unchanged.
     */
    public void getHouseCounte() {
        if ("0".equals(SharedPreferencesUtil.getInstance().getLoactionStatus())) {
            return;
        }
        OkHttpUtil.doGet(getActivity(),HttpUrls.YSETERDAY_HOUSE_COUNT.getUrl(),HouseCountBean.class,mHandle,1);
    }
}
