/*
 * Shows a city picker with two ways to choose: a full list taken from
 * MyApplication.mCityListBeans, with a letter side bar for jumping, and a search panel whose
 * results come from the server. Either choice ends the screen the same way, with RESULT_OK. The
 * picked CityBean.DataBean is returned under the key "citybean" inside a Bundle stored as the
 * "bundle" extra. Search text from SearchListLayout goes through searchCityList as a POST.
 * MyHandle copies a successful reply into mSearchList, the same list object the search adapter was
 * built on.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.adapter.CityRecyclerAdapter;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.main.index.adpter.CitySearchAdapter;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.inter.OnItemClickListener;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.cityutil.SideBar;
import com.welvaza.uclient.util.historySearch.callback.onSearchCallBackListener;
import com.welvaza.uclient.util.historySearch.widget.SearchListLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：选择城市
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRcCity;
    private RecyclerView mRcCitySearch;
    private CityRecyclerAdapter adapter;
    private CitySearchAdapter citySearchAdapter;
    /**
     * Shared with citySearchAdapter from construction on. The handler refills it in place rather
     * than replacing it, so the adapter keeps reading the current results.
     */
    private List<CityBean.DataBean> mSearchList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private SideBar mContactSideber;
    private RelativeLayout mRlSearch;
    private SearchListLayout searchListLayout;
    /**
     * Handed to the search layout in main, and nothing in this class adds to it, so it starts
     * empty.
     */
    private List<String> skills = new ArrayList<>();
    private Handler mHandle = new MyHandle(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_list;
    }

    @Override
    protected void main() {
        super.main();
        findViewById(R.id.rl_left).setOnClickListener(this);
        mRcCity = (RecyclerView) findViewById(R.id.recy_city);
        mRcCitySearch = (RecyclerView) findViewById(R.id.rc_city_seachr);
        TextView mContactDialog = (TextView) findViewById(R.id.contact_dialog);
        mContactSideber = (SideBar) findViewById(R.id.contact_sidebar);
        mContactSideber.setTextView(mContactDialog);
        adapter = new CityRecyclerAdapter(this, MyApplication.mCityListBeans);
        linearLayoutManager = new LinearLayoutManager(this);
        mRcCity.setLayoutManager(linearLayoutManager);
        mRcCitySearch.setLayoutManager(new LinearLayoutManager(this));
        citySearchAdapter = new CitySearchAdapter(this, mSearchList);
        mRcCitySearch.setAdapter(citySearchAdapter);
        citySearchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object obj, int position) {
                // The listener types obj as Object, so it is cast to Serializable for the Bundle.
                // An item that is not Serializable would throw ClassCastException here.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("citybean", (Serializable) obj);
                intent.putExtra("bundle", bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mRcCity.setAdapter(adapter);
        adapter.setOnCityClickListener(new CityRecyclerAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(CityBean.DataBean dataBean) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("citybean", dataBean);
                intent.putExtra("bundle", bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mContactSideber.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(letter);
                // -1 means no city starts with that letter, so the list stays where it is.
                // Otherwise offset 0 puts the first such city at the very top rather than just
                // scrolling it into view.
                if (position != -1) {
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        findViewById(R.id.ll_seach).setOnClickListener(this);
        searchListLayout = (SearchListLayout) findViewById(R.id.searchlayout);
        // searchOnInput and Search both call searchCityList, and only Search also hides the
        // keyboard. Back only hides the panel and leaves mSearchList as it was, so reopening the
        // panel shows the last results.
        searchListLayout.initData(skills, new onSearchCallBackListener() {
            @Override
            public void searchOnInput(String str) {
                searchCityList(str);
            }

            @Override
            public void Search(String str) {
                hideInput();
                searchCityList(str);
            }

            @Override
            public void SaveOldData(ArrayList<String> arrayList) {

            }

            @Override
            public void ClearOldData() {

            }

            @Override
            public void Back() {
                mRlSearch.setVisibility(View.GONE);
                hideInput();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.ll_seach:
                // Only reveals the search panel; the Back callback set up in main hides it again.
                mRlSearch.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the keyword as given, including an empty string, and returns at once. It passes
     * mHandle and code 1, the only what value MyHandle handles.
     */
    public void searchCityList(String str) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("keyword", str);
        OkHttpUtil.doPost(this, HttpUrls.SEARCH_CITY.getUrl(), param, CityBean.class, mHandle, 1);
    }

    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CityListActivity thisActivty = (CityListActivity) weakReference.get();
            //接口返回成功
            if (msg.what == 1 && msg.obj != null) {
                CityBean bean = (CityBean) msg.obj;
                // These checks come before any use of the activity, so a reply that lands after
                // the activity is collected is dropped.
                if (thisActivty == null || thisActivty.getApplicationContext() == null) {
                    return;
                }
                if (bean.getCode().equals("OK")) {
                    // Each successful reply replaces the whole list, so when several searches
                    // overlap, the last reply to arrive decides what is shown. An OK reply with an
                    // empty data list empties the results.
                    thisActivty.mSearchList.clear();
                    for (int j = 0; j < bean.getData().size(); j++) {
                        thisActivty.mSearchList.add(bean.getData().get(j));
                    }
                    thisActivty.citySearchAdapter.notifyDataSetChanged(thisActivty.mSearchList);
                } else {
                    ToastUtil.show(thisActivty, ToastUtil.ERROR_TOAST, bean.getMesg());
                }
            }
        }
    }
}
