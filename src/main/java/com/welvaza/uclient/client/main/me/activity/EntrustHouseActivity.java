/*
 * Shows the user's entrusted house listings in a paged, pull-to-refresh list and lets them act on
 * each row: open the agent picker, cancel the entrustment, or chat with or phone the row's agent.
 * Server calls go through OkHttpUtil.doPost with the shared MyHandle. Each reply comes back as a
 * Message whose what value selects the branch: 1 for a list page, 2 for a cancel result, 6 for the
 * user status, and 10 for a failure. The page field is shared between the request builders and the
 * handler, which replaces or appends rows depending on its value. The sale and lease buttons start
 * a chain: set type, query the status, certify if needed, get camera, audio and storage
 * permissions, then open the video recorder and close this screen.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.CollectionBean;
import com.welvaza.uclient.client.main.index.activity.NearAgentNearActivity;
import com.welvaza.uclient.client.main.me.adapter.EntrusHouseAdapter;
import com.welvaza.uclient.client.main.me.bean.MyHouseListBean;
import com.welvaza.uclient.client.main.me.bean.RzResultBean;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.activity.VideoRecordActivity;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.SMRZDialog;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class EntrustHouseActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRcEntrus;
    private EntrusHouseAdapter entrusHouseAdapter;
    private RelativeLayout mRlNoData;
    private int cancelPosition = -1;
    /**
     * Replies from OkHttpUtil are delivered through this handler. Because it holds the activity
     * only weakly, a reply that arrives after the activity is gone is ignored.
     */
    private Handler mHandle=new MyHandle(this);
    /**
     * Zero-based page index sent with each list request. A value of 0 means refresh and replace
     * the rows; larger values append rows.
     */
    public int page=0;
    public SmartRefreshLayout smartRefreshLayout;
    /**
     * Request code given to NearAgentNearActivity so that onActivityResult can recognise that
     * screen's result.
     */
    private int requestNearCode=10001;

    /**
     * Static nested handler that holds the activity through a WeakReference, so queued Messages do
     * not keep a finished activity alive. Each reply first resolves the reference.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EntrustHouseActivity activity = (EntrustHouseActivity) weakReference.get();
            // The activity has been collected, so the reply is dropped without touching any views.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // List page reply. On OK with page 0, the refresh spinner stops and the rows are
                // replaced; any other page appends its rows. For example, after two successful
                // load-mores page is 2 and the new rows go below the existing ones.
                case 1:
                    if (msg.obj != null) {
                        MyHouseListBean myHouseListBean = (MyHouseListBean) msg.obj;
                        if (myHouseListBean.getCode().equals("OK")) {
                            if (activity.page == 0){
                                activity.smartRefreshLayout.finishRefresh();
                                activity.entrusHouseAdapter.setNewData(myHouseListBean.getData().getList());
                            }else {
                                activity.entrusHouseAdapter.addData(myHouseListBean.getData().getList());
                            }
                            // hasMore keeps paging enabled. Otherwise the adapter is told the end
                            // is reached, and loadMoreEnd(true) is also called when the first page
                            // was already the last one.
                            if (myHouseListBean.getData().isHasMore()){
                                activity.entrusHouseAdapter.loadMoreComplete();
                            }else {
                                if (activity.page == 0){
                                    activity.entrusHouseAdapter.loadMoreEnd(true);
                                }
                                activity.entrusHouseAdapter.loadMoreEnd();
                            }
                            // The empty view depends on the adapter's whole data set, not on this
                            // reply, so an empty later page does not hide rows already shown.
                            if (activity.entrusHouseAdapter.getData().size() == 0){
                                activity.mRlNoData.setVisibility(View.VISIBLE);
                            }else {
                                activity.mRlNoData.setVisibility(View.GONE);
                            }

                        } else {
                            // Non-OK reply. A page number above 0 is stepped back and the
                            // load-more is marked failed, so the next load-more asks for the same
                            // page again. On page 0 nothing is rolled back.
                            activity.smartRefreshLayout.finishRefresh();
                            if (activity.page > 0) {
                                activity.page--;
                                activity.entrusHouseAdapter.loadMoreFail();
                            }
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,myHouseListBean.getMesg());
                        }
                    }
                    break;
                // Cancel reply. On success the list reloads from page 0 so the cancelled row's new
                // state appears.
                case 2:
                    if (msg.obj!=null){
                        CollectionBean collectionBean= (CollectionBean) msg.obj;
                        if (collectionBean.getCode().equals("OK")){
                            ToastUtil.show(activity,ToastUtil.SUCCESS_TOAST,"取消代理成功");
                            activity.page = 0;
                            activity.getWt();
                        }else {
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,collectionBean.getMesg());
                        }
                    }
                    break;
                //查询用户认证
                case 6:
                    if (msg.obj!=null){
                        RzResultBean rzResultBean= (RzResultBean) msg.obj;
                        if (rzResultBean.getCode().equals("OK")){
                            if (rzResultBean.getData().getAgentStatus().equals("0")){
                                // The analytics event is recorded only for users who pass the
                                // agentStatus check, before the certification branch.
                                MobclickAgent.onEvent(activity,"publish_press_id");
                                if (rzResultBean.getData().getCertifyStatus().equals("0")){
                                    activity.showSmrzDialog();
                                }else {
                                    activity.checkVideoPermission();
                                }
                            }else {
                                ToastUtil.show(activity,ToastUtil.ERROR_TOAST,"您已是经纪人，不可在用户端发布房源");
                            }
                        }
                    }
                    break;
                // Failure path. It stops the refresh spinner, and only while a load-more is in
                // progress it rolls page back by one and marks that load failed. A failed refresh
                // therefore leaves page unchanged.
                case 10:
                    activity.smartRefreshLayout.finishRefresh();
                    if (activity.entrusHouseAdapter.isLoading()) {
                        activity.page--;
                        activity.entrusHouseAdapter.loadMoreFail();
                    }
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entrus_house_activity;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        TextView textView = findViewById(R.id.tv_title);
        textView.setText(getString(R.string.wdwt));
        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.iv_go_sale).setOnClickListener(this);
        findViewById(R.id.iv_go_lease).setOnClickListener(this);
        mRlNoData = findViewById(R.id.rl_no_data);
        smartRefreshLayout = findViewById(R.id.srl_refresh);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(EntrustHouseActivity.this));
        mRcEntrus = findViewById(R.id.rc_entrus_house);
        entrusHouseAdapter = new EntrusHouseAdapter(R.layout.adpter_ensure_item);
        mRcEntrus.setLayoutManager(new LinearLayoutManager(this));
        mRcEntrus.setAdapter(entrusHouseAdapter);

        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh always restarts from the first page.
            page = 0;
            getWt();
        });

        // Each child click reads the row at position from the adapter's current data.
        entrusHouseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()){
                case R.id.tv_wt_status:
                    // Opens the agent picker for this row's city, video and house. When it returns
                    // an Intent, onActivityResult reloads the list.
                    Intent intent = new Intent(EntrustHouseActivity.this, NearAgentNearActivity.class);
                    intent.putExtra("cityId",entrusHouseAdapter.getData().get(position).getCityId());
                    intent.putExtra("videoId",entrusHouseAdapter.getData().get(position).getVideoId());
                    intent.putExtra("houseId",entrusHouseAdapter.getData().get(position).getHouseId());
                    startActivityForResult(intent,requestNearCode);
                    break;
                case R.id.tv_wt_statu:
                    if (!FastClick.isFastClick()) {
                        cancelPosition = position;
                        // The cancel result comes back under what 2, which reloads the list from
                        // page 0.
                        CancelContact(entrusHouseAdapter.getData().get(position).getVideoId());
                    }
                    break;
                case R.id.ll_send_msg:
                    //腾讯IM会话
                    if (!FastClick.isFastClick() && Integer.parseInt(entrusHouseAdapter.getData().get(position).getAgentId())>0){
                        // Builds a one-to-one conversation addressed to the row's IM agent id and
                        // titled with the agent's name. It also carries the getWxNum value from
                        // SharedPreferencesUtil.
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setType(TIMConversationType.C2C);
                        chatInfo.setToUserid(entrusHouseAdapter.getData().get(position).getImAgentId());
                        chatInfo.setChatName(entrusHouseAdapter.getData().get(position).getAgentName());
                        chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                        Intent intent2 = new Intent(EntrustHouseActivity.this, ChatActivity.class);
                        intent2.putExtra("chatInfo", chatInfo);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    }
                    break;
                case R.id.ll_send_phone:
                    if (!FastClick.isFastClick() && Integer.parseInt(entrusHouseAdapter.getData().get(position).getAgentId())>0){
                        // An empty mobile number shows an info toast instead of starting the call
                        // flow.
                        if (!TextUtils.isEmpty(entrusHouseAdapter.getData().get(position).getAgentMobile())){
                            CheckCallPermisson(entrusHouseAdapter.getData().get(position).getAgentMobile());
                        }else {
                            ToastUtil.show(EntrustHouseActivity.this,ToastUtil.INFO_TOAST,"手机号不正确");
                        }
                    }
                    break;
            }
        });

        //上拉加载
        entrusHouseAdapter.setOnLoadMoreListener(() -> {
            // page is advanced before the request. MyHandle undoes the increment if that page
            // fails, so a retry asks for the same page.
            page++;
            getWt();
        },mRcEntrus);

        //获取委托房源列表
        getWt();
    }

    @Override
    public void onClick(View v) {
        // Both listing buttons store type before querying, because startVideoRecord later passes
        // type to the recorder and does nothing while it is empty. The status query answers under
        // what 6.
        switch (v.getId()){
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.iv_go_lease:
                if (!FastClick.isFastClick()){
                    type = "lease";
                    OkHttpUtil.doPost(this, HttpUrls.LOAD_STATUS.getUrl(),new HashMap<>(), RzResultBean.class,mHandle,6);
                }
                break;
            case R.id.iv_go_sale:
                if (!FastClick.isFastClick()){
                    type = "sale";
                    OkHttpUtil.doPost(this, HttpUrls.LOAD_STATUS.getUrl(),new HashMap<>(), RzResultBean.class,mHandle,6);
                }
                break;

            default:
                break;
        }
    }

    // "去认证"dialog
    private SMRZDialog SMRZDialog;
    /**
     * The dialog is built on the first call and reused afterwards. Only the btn_to_smrz click is
     * handled here, and it opens the certification screen.
     */
    private void showSmrzDialog(){
        if (SMRZDialog==null){
            SMRZDialog = new SMRZDialog(this, R.layout.dialog_smrz, new int[]{R.id.iv_close,R.id.btn_to_smrz});
            SMRZDialog.setOnCenterItemClickListener((dialog, v) -> {
                switch (v.getId()){
                    case R.id.btn_to_smrz:
                        IdentifyClientAuthticationActivity.forwardIndentifyAuthenticationActivity(EntrustHouseActivity.this);
                        break;
                }
            });
        }
        SMRZDialog.show();
    }
    //录视频权限申请
    public void checkVideoPermission(){
        //检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Recording starts directly only when all four permissions are already granted. If any
            // one is missing, all four are requested together under code 101, and
            // onRequestPermissionsResult continues from there.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED&&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED&&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                //用户已经授予过权限，直接录制
                startVideoRecord();
            } else {
                //弹出系统授权对话框，让用户选择禁止或允许授权
                requestPermissions(new String[]{
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            }
        }  else {
            // Below Android 6.0 permissions are granted at install time, so recording starts at
            // once.
            startVideoRecord();

        }

    }
    //获取委托房源列表
    private void getWt() {
        // Sends the current page value, so callers set page first: 0 to refresh, or an incremented
        // value to load more. The reply is handled under what 1.
        HashMap<String,String>hashMap=new HashMap<>();
        hashMap.put("page", String.valueOf(page));
        OkHttpUtil.doPost(this,HttpUrls.MY_HOUSE.getUrl(),hashMap,MyHouseListBean.class,mHandle,1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // isAllGranted shows a tip for the first denied permission. An empty result, as from a
        // cancelled prompt, counts as not granted.
        boolean granted = grantResults.length > 0 && isAllGranted(permissions, grantResults);
        // The switch runs only when every result is granted; any denial ends the flow here.
        if (granted){
            switch (requestCode) {
                // Video permissions granted, so the recording flow continues with the type chosen
                // earlier.
                case 101:
                    startVideoRecord();
                    break;
                // Call permission requested by CheckCallPermisson. phoneNum was stored there
                // before the prompt, so it is formatted the same way here and confirmed before
                // dialing.
                case 123:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        String phoneBigin = phoneNum.substring(0,3)+"-";
                        String phoneMid = phoneNum.substring(3,7)+"-";
                        String phoneEnd = phoneNum.substring(7,11);
                        String phoneNumber = phoneBigin+phoneMid+phoneEnd;
                        DialogUitl.showCancelConfirm(this, phoneNumber, new DialogUitl.chooseModify() {
                            @Override
                            public void confirm() {
                                callPhone(phoneNum);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    } else {
                        ToastUtil.show(this,ToastUtil.WARDING_TOAST,"打电话权限被禁止无法使用打电话");
                    }
                    break;
            }
        }

    }
    /**
     * Holds the number across the permission prompt so that the result callback can dial it.
     */
    private String phoneNum;
    //打电话
    public void CheckCallPermisson(String number) {
        // Stored first, because the permission callback reads phoneNum later.
        phoneNum = number;
        // Formats the number as 3-4-4 for the confirm dialog and expects at least 11 characters.
        // For example, 12345678901 becomes 123-4567-8901. The raw number, not the formatted one,
        // is dialed.
        String phoneBigin = phoneNum.substring(0,3)+"-";
        String phoneMid = phoneNum.substring(3,7)+"-";
        String phoneEnd = phoneNum.substring(7,11);
        String phoneNumber = phoneBigin+phoneMid+phoneEnd;
        // On Android 6.0 and above, CALL_PHONE is checked at runtime. If it is missing, it is
        // requested under code 123, and the dialog is shown from onRequestPermissionsResult
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //版本大于等于6.0 动态申请拨打电话的权限
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                //弹出系统授权对话框，让用户选择禁止或允许授权
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        123);
            } else {
                //用户已经授予过权限，直接弹出确认框
                DialogUitl.showCancelConfirm(this, phoneNumber, new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        callPhone(phoneNum);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        } else {
            //版本小于6.0 无需动态申请
            DialogUitl.showCancelConfirm(this, phoneNumber, new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    callPhone(phoneNum);
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    //拨打电话(直接拨打电话)
    public void callPhone(String phoneNum) {
        // ACTION_CALL places the call without the dialer's own confirmation and needs CALL_PHONE.
        // In this file it is called only from the confirm buttons of DialogUitl.showCancelConfirm.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        callIntent.setData(data);
        startActivity(callIntent);
    }

    /**
     * Walks the results in order, pairing permissions[i] with grantResults[i], and stops at the
     * first denial after showing its tip.
     */
    private boolean isAllGranted(String[] permissions, int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){//没有授权
                showTip(permissions[i]);
                return false;
            }
        }
        return true;
    }

    private void showTip(String permission){
        // Both storage permissions share one message. A permission with no case here shows no
        // toast.
        switch (permission){
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                ToastUtil.show(this,ToastUtil.WARDING_TOAST, getString(R.string.storage_permission_refused));
                break;
            case Manifest.permission.CAMERA:
                ToastUtil.show(this,ToastUtil.WARDING_TOAST, getString(R.string.camera_permission_refused));
                break;

            case Manifest.permission.RECORD_AUDIO:
                ToastUtil.show(this,ToastUtil.WARDING_TOAST, getString(R.string.record_audio_permission_refused));
                break;
        }
    }

    /**
     * 录制视频
     */
    private String type="";
    public void startVideoRecord() {
        // With no type chosen there is nothing to record, so the call is ignored.
        if ("".equals(type)){
            return;
        }
        VideoRecordActivity.forwardVideoRecord(this,type,"user");
        // This screen is finished once the recorder is launched, so it is not left underneath the
        // recorder.
        finish();
    }

    //取消代理
    private void CancelContact(String videoId){
        // The row's videoId identifies the entrustment to cancel. The reply comes back under what
        // 2.
        HashMap<String,String>hashMap=new HashMap<>();
        hashMap.put("videoId",videoId);
        OkHttpUtil.doPost(this,HttpUrls.CANCELHOUSEVIDEO.getUrl(),hashMap,CollectionBean.class,mHandle,2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when NearAgentNearActivity returned an Intent. page is reset to 0 here.
        if (data != null){
            if (requestCode == requestNearCode){
                page = 0;
                getWt();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls; each onResume call here is matched by the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
