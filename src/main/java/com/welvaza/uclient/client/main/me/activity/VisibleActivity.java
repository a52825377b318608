/*
 * Shows a two-page "my visitors" screen: one page for who viewed me and one for who collected me.
 * A ViewPager gets its pages from a fixed fragment list, and a ViewPagerIndicator tab strip with
 * two titles is bound to the pager. The list order sets the page positions and must match the
 * order of the titles.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.me.fragment.CollecMeFragment;
import com.welvaza.uclient.client.main.me.fragment.VisibleMeFragment;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Note: 我的访客
 */
public class VisibleActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTitle;
    private ViewPagerIndicator mIndicator;
    /**
     * Position 0 is the viewers fragment and position 1 the collectors fragment, the same order as
     * the titles set below.
     */
    private List<BaseFragment> mFragmentList;
    private ViewPager mViewPaper;
    private VisibleMeFragment visibleMeFragment;
    private CollecMeFragment collecMeFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_visible;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        mFragmentList= new ArrayList<>();
        visibleMeFragment = new VisibleMeFragment();
        collecMeFragment = new CollecMeFragment();
        mFragmentList.add(visibleMeFragment);
        mFragmentList.add(collecMeFragment);
        mTitle = (TextView)findViewById(R.id.tv_title);
        mTitle.setText(R.string.wdfk);
        mViewPaper = (ViewPager)findViewById(R.id.mViewPager);
        mIndicator = (ViewPagerIndicator)findViewById(R.id.tab_layout);
        // Two visible tabs, matching the two fragments and the two titles.
        mIndicator.setVisibleChildCount(2);
        mIndicator.setTitles(new String[]{"谁看了我","收藏我的"});
        findViewById(R.id.rl_left).setOnClickListener(this);
        // getItem hands back the instances prebuilt in the list rather than creating new ones, and
        // getCount follows the list size.
        mViewPaper.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });


        // Every callback is empty, so page changes trigger nothing in this activity.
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


        // Called last, after the adapter and the titles are in place.
        mIndicator.setViewPager(mViewPaper);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
