/*
 * Shows a searchable, paged list of service stores for the city code held in
 * SharedPreferencesUtil, and can place a phone call from the empty view. main wires the views and
 * listeners, then sends the first request. Each text change resets page to 0 and fetches again,
 * and load-more increments page before fetching. getStoreList posts cityId, keyword and page with
 * a fresh MyHandle. MyHandle then replaces or appends the adapter data depending on page, and
 * settles the load-more state. With no keyword, tapping the empty view goes through
 * CheckCallPermisson (and onRequestPermissionsResult on API 23+) to a confirm dialog and
 * callPhone.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.adpter.StoreListAdapter;
import com.welvaza.uclient.client.main.index.bean.StoreLIstBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @ClassName: ServiceStoreActivity
 * @PackageName: com.welvaza.uclient.client.main.index.activity
 * @Description: 服务门店
 */
public class ServiceStoreActivity extends BaseActivity {
    private RecyclerView rvContent;
    private EditText etSearch;
    /**
     * Replaced on every getStoreList call. MyHandle compares activity.handle with itself, so only
     * the reply to the latest request is applied.
     */
    private Handler handle = new MyHandle(this);
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    /**
     * An empty string means no search. It also decides which empty image is shown and whether
     * tapping the empty view offers a call.
     */
    private String keyWord = "";//搜索的内容
    //页码
    private int page = 0;
    private StoreListAdapter storeListAdapter;
    private ImageView ivEmpty;
    /**
     * CheckCallPermisson and onRequestPermissionsResult cut this at indexes 3, 7 and 11, so it
     * must be at least 11 characters long, or substring throws.
     */
    private String phoneNum = "13800000000";

    @Override
    protected void main() {
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        ((TextView)findViewById(R.id.tv_title)).setText("服务门店");
        findViewById(R.id.iv_left).setOnClickListener(view -> finish());
        rvContent = findViewById(R.id.rv_content);
        etSearch = findViewById(R.id.et_search_company);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        storeListAdapter = new StoreListAdapter(R.layout.item_service_store);
        rvContent.setAdapter(storeListAdapter);
        // Inflated once and kept by the adapter; MyHandle later only swaps the image inside it.
        View view = View.inflate(this, R.layout.item_empty, null);
        ivEmpty = view.findViewById(R.id.iv_empty);
        view.setOnClickListener(view1 -> {
            // While a search term is present the empty view does nothing on tap; the call is
            // offered only for an unfiltered empty list.
            if(TextUtils.isEmpty(keyWord)){
                //拨打电话
                CheckCallPermisson();
            }
        });
        storeListAdapter.setEmptyView(view);
        storeListAdapter.setOnLoadMoreListener(() -> {
            // page is raised before the request; MyHandle lowers it again when that page fails, so
            // the next load-more asks for the same page.
            page++;
            getStoreList();
        },rvContent);
        storeListAdapter.setOnItemClickListener((adapter, view1, position) -> {
            Intent intent = new Intent(ServiceStoreActivity.this,ServiceStoreDetailActivity.class);
            // The shopId extra is read by ServiceStoreDetailActivity.initData; position indexes
            // getData() directly.
            intent.putExtra("shopId",storeListAdapter.getData().get(position).getShopId());
            startActivity(intent);
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke sends a request. Earlier replies still in flight are dropped
                // because getStoreList installs a new handle.
                keyWord = charSequence.toString();
                page = 0;
                getStoreList();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // First load: page 0 with an empty keyword, so the whole city list is requested.
        getStoreList();
    }

    /**
     * 获取门店列表
     */
    private void getStoreList() {
        HashMap<String,String> map = new HashMap<>();
        map.put("cityId",SharedPreferencesUtil.getInstance().getCityCode());
        map.put("keyword",keyWord);
        map.put("page",page+"");
        // A new handler per request is what makes the identity check in handleMessage discard
        // replies to superseded searches.
        handle = new MyHandle(this);
        // The reply comes back as what 1. MyHandle treats what 10 as the failure path and shows
        // R.string.wlbj.
        OkHttpUtil.doPost(this, HttpUrls.SHOP_LIST.getUrl(),map, StoreLIstBean.class,handle,1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_store;
    }
    private static class MyHandle extends Handler {
        private WeakReference<ServiceStoreActivity> weakReference = null;

        public MyHandle(ServiceStoreActivity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServiceStoreActivity activity = weakReference.get();
            // Skips replies once the activity is collected, or when a newer request has replaced
            // handle.
            if (activity == null || activity.handle != this) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null){
                        StoreLIstBean storeLIstBean = (StoreLIstBean)msg.obj;
                        if(storeLIstBean.getCode().equals("OK")){
                            // Page 0 replaces the whole list, since a new search or the first load
                            // starts over; later pages are appended.
                            if(activity.page == 0){
                                activity.storeListAdapter.setNewData(storeLIstBean.getData().getList());
                            }else{
                                activity.storeListAdapter.addData(storeLIstBean.getData().getList());
                            }
                            // When more pages exist, loadMoreComplete lets the adapter fire the
                            // load-more listener again on the next scroll to the end.
                            if(storeLIstBean.getData().isHasMore()){
                                activity.storeListAdapter.loadMoreComplete();
                            }else{
                                // On the first page this chooses the empty image: one picture for
                                // the unfiltered list, another for a search with no match. On
                                // later pages it ends load-more instead.
                                if(activity.page == 0){
                                    if(TextUtils.isEmpty(activity.keyWord)){
                                        activity.ivEmpty.setImageResource(R.mipmap.empty_view_service_store);
                                    }else{
                                        activity.ivEmpty.setImageResource(R.mipmap.empty_no_store);
                                    }
                                    activity.storeListAdapter.isUseEmpty(true);
                                }else{
                                    activity.storeListAdapter.loadMoreEnd();
                                }
                            }
                        }else{
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST, storeLIstBean.getMesg());
                            // Page 0 is never decremented, so page cannot go negative; only a
                            // failed load-more is rolled back and marked retryable.
                            if(activity.page > 0){
                                activity.page--;
                                activity.storeListAdapter.loadMoreFail();
                            }
                        }
                    }
                    break;
                case 10:
                    ToastUtil.show(activity,ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    if(activity.page > 0){
                        activity.page--;
                        activity.storeListAdapter.loadMoreFail();
                    }
                    break;
            }
        }
    }

    public void CheckCallPermisson() {
        // Builds the dialog text in 3-4-4 groups, e.g. "13800000000" gives "138-0000-0000".
        // callPhone still receives the unformatted number.
        String phoneStr = phoneNum.substring(0, 3) + "-";
        phoneStr += phoneNum.substring(3, 7) + "-";
        phoneStr += phoneNum.substring(7, 11);
        // Below API 23 CALL_PHONE is granted at install, so the confirm dialog is shown at once.
        if (Build.VERSION.SDK_INT >= 23) {//android6.0后，敏感权限需要动态申请
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult with
                // REQUEST_CODE_ASK_CALL_PHONE (123), which then shows the same dialog.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);

            } else {
                DialogUitl.showCancelConfirm(this, phoneStr, new DialogUitl.chooseModify() {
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
            DialogUitl.showCancelConfirm(this, phoneStr, new DialogUitl.chooseModify() {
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
    /**
     * 拨打电话
     */
    public void callPhone(String phoneNum) {
        // ACTION_CALL places the call without the dialer's own confirmation and needs the
        // CALL_PHONE permission, hence the checks before it.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // An empty grantResults, as when the request is interrupted, counts as a denial
                // and shows the warning toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String phoneStr = phoneNum.substring(0, 3) + "-";
                    phoneStr += phoneNum.substring(3, 7) + "-";
                    phoneStr += phoneNum.substring(7, 11);
                    DialogUitl.showCancelConfirm(this, phoneStr, new DialogUitl.chooseModify() {
                        @Override
                        public void confirm() {
                            callPhone(phoneNum);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "打电话权限被禁止无法使用打电话");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
