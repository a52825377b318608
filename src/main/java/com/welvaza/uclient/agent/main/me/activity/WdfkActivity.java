/*
 * Loads visitor records page by page with pull-to-refresh and load-more. main() wires the views
 * and listeners, and initData() posts the current page through OkHttpUtil.doPost. MyHandle applies
 * each reply on the main thread, clearing the list on page 0 and appending on later pages. When a
 * successful reply carries subCode "2", the handler posts itself message 2, which stops all paging
 * and shows the locked state.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.main.me.adapter.WdfkAdapter;
import com.welvaza.uclient.agent.main.me.bean.WdfkBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import io.alterac.blurkit.BlurKit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists visitors page by page; a reply with subCode 2 locks the list behind a blurred cover with
 * a membership link.
 */
public class WdfkActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView mRcWdfk;
    private LRecyclerViewAdapter adapter;
    private View footView;
    private LinearLayout mLlNoData;
    /**
     * Container whose current drawing is blurred when the list is locked.
     */
    private RelativeLayout rlCopy;
    /**
     * Receives the blurred bitmap of rlCopy.
     */
    private ImageView ivBlur;
    /**
     * Membership entry, made visible only by the lock step.
     */
    private TextView tvOpenVip;
    private ArrayList<WdfkBean.DataBean.ListBean> mDataList = new ArrayList<>();
    private ArrayList<WdfkBean.DataBean.ListBean> mAddList = new ArrayList<>();
    private WdfkAdapter wdfkAdapter;
    /**
     * Zero-based page sent with each request; refresh sets it to 0, and load-more raises it. A
     * non-OK reply or what 10 lowers it again when it is above 0.
     */
    private int page = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wdfk;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.rl_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.wdfk));
        mRcWdfk = (LRecyclerView) findViewById(R.id.rc_wdfk);
        rlCopy = findViewById(R.id.rl_copy);
        ivBlur = findViewById(R.id.iv_blur);
        tvOpenVip = findViewById(R.id.tv_open_vip);
        // Opens the membership web page and finishes this screen, so going back from the web page
        // does not return to the locked list.
        tvOpenVip.setOnClickListener(v -> {
            //开通会员
            WebViewActivity.launch(this, "开通会员", HttpUrls.WAPHOST + "/vippay");
            finish();
        });
        mRcWdfk.setLayoutManager(new LinearLayoutManager(this));
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        wdfkAdapter = new WdfkAdapter(this, mDataList);
        adapter = new LRecyclerViewAdapter(wdfkAdapter);
        // The footer starts hidden and appears only when a page comes back shorter than the page
        // size.
        footView = View.inflate(this, R.layout.recycleview_foot_view_ddl, null);
        footView.setVisibility(View.GONE);
        adapter.addFooterView(footView);
        mRcWdfk.setAdapter(adapter);
        mRcWdfk.setOnRefreshListener(() -> {
            page = 0;
            initData();
        });
        mRcWdfk.setOnLoadMoreListener(() -> {
            page++;
            initData();
        });

        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left: {
                onBackPressed();
            }
            break;
        }
    }

    public static void forwardWdfkActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WdfkActivity.class));
    }

    /**
     * Sends only the page number; no user id is added here.
     */
    public void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        OkHttpUtil.doPost(this, HttpUrls.USER_VISITORS.getUrl(), params, WdfkBean.class, mHandle, 1);
    }

    /**
     * Created when the activity is constructed, so it exists before main() sends the first
     * request.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * Static and holding only a weak reference, so queued replies do not keep the activity alive;
     * once it is collected, messages are dropped.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WdfkActivity activity = (WdfkActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        WdfkBean wdfkBean = (WdfkBean) msg.obj;
                        // Ends the refresh or load-more spinner before the reply is examined.
                        activity.mRcWdfk.refreshComplete(1);
                        if (wdfkBean.getCode().equals("OK")) {
                            if (activity.page == 0) {
                                activity.mDataList.clear();
                            }
                            activity.mAddList.clear();
                            for (int i = 0; i < wdfkBean.getData().getList().size(); i++) {
                                activity.mAddList.add(wdfkBean.getData().getList().get(i));
                            }
                            // Page 0 replaces the whole list; later pages are appended through the
                            // adapter's addData.
                            if (activity.page == 0) {
                                activity.mDataList.addAll(activity.mAddList);
                                activity.wdfkAdapter.setData(activity.mDataList);
                            } else {
                                activity.wdfkAdapter.addData(activity.mAddList);
                            }
                            // For size "10", a reply of 10 rows keeps load-more open with the
                            // footer hidden, while 4 rows sets no-more and shows the footer.
                            // Integer.parseInt throws NumberFormatException if the field is not a
                            // number.
                            if (wdfkBean.getData().getList().size() >= Integer.parseInt(wdfkBean.getData().getSize())) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mRcWdfk.setNoMore(false);
                            } else {
                                activity.mRcWdfk.setNoMore(true);
                                activity.footView.setVisibility(View.VISIBLE);
                            }
                            if (activity.mDataList.size() == 0) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mLlNoData.setVisibility(View.VISIBLE);
                            } else {
                                activity.mLlNoData.setVisibility(View.GONE);
                            }
                            // subCode "2": the visitors are for members only; the shown rows get locked
                            if ("2".equals(wdfkBean.getSubCode())) {
                                // Posted to this handler instead of run inline, so the lock runs
                                // only after this message has finished updating the list and empty
                                // view.
                                sendEmptyMessage(2);
                            }
                        } else {
                            activity.mRcWdfk.refreshComplete(1);
                            // Undoes the load-more increment so the next attempt asks for the same
                            // page.
                            if (activity.page > 0) {
                                activity.page--;
                            }
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, wdfkBean.getMesg());
                        }
                    }
                    break;
                case 2:
                    //锁定列表，模糊背景并显示开通会员入口
                    activity.mRcWdfk.setPullRefreshEnabled(false);
                    // With pull-refresh and load-more both off, page can no longer change, so the
                    // lock holds for the life of this screen.
                    activity.mRcWdfk.setLoadMoreEnabled(false);
                    activity.footView.setVisibility(View.GONE);
                    // Blurs the current drawing of rlCopy at radius 25 and shows the resulting
                    // bitmap in ivBlur, before the membership button is revealed.
                    Bitmap blur = BlurKit.getInstance().blur(activity.rlCopy, 25);
                    activity.ivBlur.setImageBitmap(blur);
                    activity.tvOpenVip.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    // Reads no msg.obj; it stops the spinner and undoes a load-more increment
                    // before showing the wlbj warning.
                    activity.mRcWdfk.refreshComplete(1);
                    if (activity.page > 0) {
                        activity.page--;
                    }
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    /**
     * Only defers to the default back handling; the title-bar back button reaches it through
     * onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
