/*
 * Hosts two tabs in a ViewPager: AttionFragment first and CollectFragment second, with a
 * ViewPagerIndicator whose titles follow the same order. main builds the fragment list, gives it
 * to a FragmentPagerAdapter that serves fragments straight from that list, and then links the
 * indicator to the pager. The title bar's back button leaves through onBackPressed.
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
import com.welvaza.uclient.client.main.me.fragment.AttionFragment;
import com.welvaza.uclient.client.main.me.fragment.CollectFragment;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private CollectFragment collectFragment;
    private AttionFragment attionFragment;
    private List<BaseFragment> mFragmentList;
    private ViewPager mViewPaper;
    private ViewPagerIndicator mIndicator;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }


    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(CollectActivity.this, true);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(getString(R.string.gzsc));

        collectFragment = new CollectFragment();
        attionFragment = new AttionFragment();
        // The order of this list sets the tab order. Index 0, attionFragment, lines up with the
        // first title set on the indicator below.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(attionFragment);
        mFragmentList.add(collectFragment);

        findViewById(R.id.rl_left).setOnClickListener(this);

        mViewPaper = (ViewPager) findViewById(R.id.mViewPager);

        mIndicator = (ViewPagerIndicator) findViewById(R.id.tab_layout);


        // Two visible children, matching the two fragments and the two titles.
        mIndicator.setVisibleChildCount(2);
        mIndicator.setTitles(new String[]{"关注小区", "我的收藏"});
        findViewById(R.id.rl_left).setOnClickListener(this);


        // getItem returns the prebuilt instances instead of creating fragments, and getCount reads
        // the list size, so the list must be filled before the adapter is set.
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
        // All three page-change callbacks are empty, so page changes trigger no extra work here.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
