/*
 * Lets the user book a house viewing for the video whose id arrives in the launching intent.
 * main() builds three lists (dates, time ranges, similar houses), then posts the videoId to
 * RESERVATION_FORM with request code 1, and MyHandle fills the lists from the reply. The date and
 * time adapters share selection state through public fields (selectDate, selectTime, isSelectDay,
 * isToday), which the two click listeners keep in step. On submit, the phone number and the time
 * adapter's date and time are checked, then posted with code 2 along with a comma-joined id list.
 * A reply with code "OK" shows a toast and closes the screen.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.adpter.SelectDateAdapter;
import com.welvaza.uclient.client.main.index.adpter.SelectTimeAdapter;
import com.welvaza.uclient.client.main.index.adpter.SimilarHouseAdapter;
import com.welvaza.uclient.client.main.index.bean.SubmitFormBean;
import com.welvaza.uclient.client.main.index.bean.YykfBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.PhoneNumUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderTableActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rvSimilarhouse;
    private RecyclerView rvDate;
    private RecyclerView rvTime;
    private SimilarHouseAdapter similarHouseAdapter;
    private SelectDateAdapter selectDateAdapter;
    private SelectTimeAdapter selectTimeAdapter;
    private EditText etPhoneNum;
    private String videoID;
    private ArrayList<YykfBean.DataBean.HouseListBean> mDataList = new ArrayList<>();
    private ArrayList<YykfBean.DataBean.DateListBean> mDateList = new ArrayList<>();
    private ArrayList<YykfBean.DataBean.TimeRangeList> mTimeList = new ArrayList<>();
    /**
     * The no-argument Handler constructor binds to the looper of the thread building the activity,
     * so results are handled on that thread.
     */
    private Handler mHandle = new MyHandle(this);
    private Button btnSubmit;

    /**
     * Puts the id under the key "videoId", the same key initData reads back.
     */
    public static void forwardOrderTableActivity(Context activity, String videoId) {
        Intent intent = new Intent(activity, OrderTableActivity.class);
        intent.putExtra("videoId", videoId);
        activity.startActivity(intent);
    }

    /**
     * initListener must run after initView, because it registers callbacks on adapters that
     * initView creates.
     */
    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        etPhoneNum = findViewById(R.id.et_phone_num);
        TextView title = findViewById(R.id.tv_title);
        title.setText(getString(R.string.yykf));
        btnSubmit = findViewById(R.id.btn_ljyy);
        findViewById(R.id.rl_left).setOnClickListener(v -> finish());
        findViewById(R.id.btn_ljyy).setOnClickListener(this);
        rvDate = findViewById(R.id.lr_date);
        rvDate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapters get the same list instances that MyHandle later fills, so each refresh only
        // needs a notiData call.
        selectDateAdapter = new SelectDateAdapter(this, mDateList);
        rvDate.setAdapter(selectDateAdapter);

        rvTime = findViewById(R.id.rv_select_time);
        rvTime.setLayoutManager(new GridLayoutManager(this, 2));
        selectTimeAdapter = new SelectTimeAdapter(this, mTimeList);
        rvTime.setAdapter(selectTimeAdapter);

        rvSimilarhouse = findViewById(R.id.lr_txqkkfy);
        rvSimilarhouse.setLayoutManager(new GridLayoutManager(this, 2));
        similarHouseAdapter = new SimilarHouseAdapter(this, mDataList);
        rvSimilarhouse.setAdapter(similarHouseAdapter);

    }

    private void initData() {
        videoID = getIntent().getStringExtra("videoId");
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("videoId", videoID);
        // The response comes back through mHandle as what = 1, which MyHandle matches to cast
        // msg.obj to YykfBean.
        OkHttpUtil.doPost(this, HttpUrls.RESERVATION_FORM.getUrl(), paramMap, YykfBean.class, mHandle, 1);
    }

    private void initListener() {
        selectDateAdapter.setSelectDateAdapterItemOnclik((position, extra) -> {
            selectDateAdapter.selectDate = mDateList.get(position).getValue();
            selectDateAdapter.notifyDataSetChanged();

            if (selectTimeAdapter.selectDate.equals(selectDateAdapter.selectDate)) {
                selectTimeAdapter.isSelectDay = true;
            } else {
                selectTimeAdapter.isSelectDay = false;
            }

            // The value is in seconds, so it is multiplied by 1000 to give the milliseconds
            // DateUtils.isToday expects: "1700000000" becomes 1700000000000. A value that is not a
            // number throws NumberFormatException.
            selectTimeAdapter.isToday = DateUtils.isToday(Long.parseLong(mDateList.get(position).getValue()) * 1000);
            selectTimeAdapter.notifyDataSetChanged();

        });

        // Choosing a time ties it to the date selected at that moment. This is what makes
        // selectTimeAdapter.selectDate the date that is submitted, not the date adapter's current
        // selection.
        selectTimeAdapter.setSelectTimeAdapterItemOnclik((position, extra) -> {
            selectTimeAdapter.selectTime = mTimeList.get(position).getValue();
            selectTimeAdapter.selectDate = selectDateAdapter.selectDate;
            selectTimeAdapter.isSelectDay = true;
            selectTimeAdapter.notifyDataSetChanged();
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ljyy:
                // A rapid repeat tap returns early, so the form is not posted twice.
                if (FastClick.isFastClick()) {
                    return;
                }
                if (!PhoneNumUtil.isMobileNO(etPhoneNum.getText().toString())) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "手机号格式不正确");
                    return;
                }
                // Both checks read the time adapter, so only a date-and-time pair made through a
                // time click can pass. The date alone is usually already preset when the form
                // loads.
                if (TextUtils.isEmpty(selectTimeAdapter.selectDate) || TextUtils.isEmpty(selectTimeAdapter.selectTime)) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请选择期望看房日期");
                    return;
                }
                // The list starts with this screen's own videoID, then adds each similar house
                // whose flag is true. get(i) reads the flag stored under key i, for i from 0 to
                // the array's entry count. For example, with videoID "A" and flags true at 0 and
                // 2, the result is "A,<id of house 0>,<id of house 2>".
                StringBuffer bufferIds = new StringBuffer();
                bufferIds.append(videoID);
                for (int i = 0; i < similarHouseAdapter.sparseBooleanArray.size(); i++) {
                    if (similarHouseAdapter.sparseBooleanArray.get(i)) {
                        bufferIds.append("," + mDataList.get(i).getVideoId());
                    }
                }
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("appointedDate", selectTimeAdapter.selectDate);
                paramMap.put("mobile", etPhoneNum.getText().toString());
                paramMap.put("timeRange", selectTimeAdapter.selectTime);
                paramMap.put("videoIds", bufferIds.toString());
                OkHttpUtil.doPost(this, HttpUrls.RESERVATION_POST.getUrl(), paramMap, SubmitFormBean.class, mHandle, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Being a static nested class holding only a WeakReference, the handler's pending messages do
     * not keep the activity strongly reachable.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, get() returns null and the message is dropped.
            OrderTableActivity activity = (OrderTableActivity) weakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 2:
                    if (null == msg.obj) {
                        return;
                    }
                    SubmitFormBean submitFormBean = (SubmitFormBean) msg.obj;
                    // Only a code of "OK" acts; any other code leaves the form open and shows
                    // nothing.
                    if (submitFormBean.getCode().equals("OK")) {
                        ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST_YELLOW, activity.getResources().getString(R.string.bdtjcg));
                        activity.finish();
                    }
                    break;
                // Code 10 is handled apart from request codes 1 and 2 and only shows the
                // R.string.wlbj warning.
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
                case 1:
                    if (null == msg.obj) {
                        return;
                    }
                    YykfBean yykfBean = (YykfBean) msg.obj;
                    if (yykfBean.getCode().equals("OK")) {
                        activity.etPhoneNum.setText(yykfBean.getData().getMobile());
                        // The house list is cleared before it is refilled, so the grid shows only
                        // this response's houses. The date and time lists are appended to.
                        activity.mDataList.clear();
                        for (int i = 0; i < yykfBean.getData().getDateList().size(); i++) {
                            activity.mDateList.add(yykfBean.getData().getDateList().get(i));
                        }
                        // The date adapter is notified only when there is at least one date. The
                        // house and time adapters are notified in every case.
                        if (!activity.mDateList.isEmpty()) {
                            activity.selectDateAdapter.notiData(activity.mDateList);
                        }

                        for (int i = 0; i < yykfBean.getData().getHouseList().size(); i++) {
                            activity.mDataList.add(yykfBean.getData().getHouseList().get(i));
                        }
                        activity.similarHouseAdapter.notiData(activity.mDataList);

                        for (int i = 0; i < yykfBean.getData().getTimeRangeList().size(); i++) {
                            activity.mTimeList.add(yykfBean.getData().getTimeRangeList().get(i));
                        }
                        activity.selectTimeAdapter.notiData(activity.mTimeList);
                        // Presets the time adapter's date to the first date, when the date list
                        // has one.
                        if (!activity.mDateList.isEmpty()) {
                            activity.selectTimeAdapter.selectDate = activity.mDateList.get(0).getValue();
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_order_table;

    }
}
