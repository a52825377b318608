/*
 * Shows the agent's paged list of grabbed houses with pull-to-refresh and load-more, and lets the
 * user preview a house's video or images or call its contact. page is the state everything shares:
 * refresh sets it to 0, load-more increments it, and getSheetHouse posts it. The reply reaches
 * MyHandle, which replaces or appends rows and rolls page back by one when a later page fails.
 * Calling goes through CheckCallPermisson to either a confirm dialog or a permission request,
 * whose result callback shows the same dialog before callPhone dials.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.adapter.MySheetHouseAdapter;
import com.welvaza.uclient.agent.main.me.bean.SheetHouseBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.wj.base.intent.PhotoPreviewIntent;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MySheetHouseActivity extends BaseActivity {
    /**
     * Set in main() and released in onDestroy; its unbind() nulls the bound views, including
     * srlRefresh, which MyHandle checks before touching the screen.
     */
    private Unbinder bind;

    /**
     * 网络请求刷新数据

     */
    private Handler mHandle = new MyHandle(this);

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_sheet_house)
    RecyclerView rvSheetHouse;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;

    //页数

    public int page = 0;
    /**
     * Created in main() and used by MyHandle to replace or append rows, so replies must not arrive
     * before main() has run.
     */
    public MySheetHouseAdapter mySheetHouseAdapter;


    //初始化
    @Override
    public void main() {
        // Binding must come first because every view used below is filled in by it.
        bind = ButterKnife.bind(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        tvTitle.setText("我的抢房");
        rvSheetHouse.setLayoutManager(new LinearLayoutManager(this));
        //初始化适配器
        mySheetHouseAdapter = new MySheetHouseAdapter(R.layout.item_my_sheet_house);
        rvSheetHouse.setAdapter(mySheetHouseAdapter);

        //为列表设置空页面
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty,null);
        ((ImageView)emptyView.findViewById(R.id.iv_empty)).setImageResource(R.mipmap.zwqfjl);
        // The empty view appears only while the adapter has no rows; MyHandle also turns it on
        // with isUseEmpty(true) when a reply leaves the list empty.
        mySheetHouseAdapter.setEmptyView(emptyView);

        // Load-more fires as the list nears its end. page is bumped before the request, so the
        // reply is tagged 2, and MyHandle undoes the bump if the request fails. Example: with
        // pages 0 and 1 shown, page becomes 2; a failure sets it back to 1, so the next attempt
        // asks for page 2 again.
        mySheetHouseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getSheetHouse();

            }
        }, rvSheetHouse);

        //设置下拉刷新
        srlRefresh.setRefreshHeader(new ClassicsHeader(this));
        // Pull-down restarts at page 0, so the reply is tagged 1 and replaces the whole list.
        srlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                getSheetHouse();
            }
        });

        //列表子项点击事件

        mySheetHouseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks carry the id of the tapped subview; ids other than these two are
                // ignored.
                switch (view.getId()){
                    case R.id.iv_house_img:
                        SheetHouseBean.DataBean.ListBean listBean = mySheetHouseAdapter.getData().get(position);
                        // A video takes priority, images are shown only when there is no video
                        // URL, and nothing opens when both are empty.
                        if(!TextUtils.isEmpty(listBean.getVideoUrl())){
                            DialogUitl.playurl(MySheetHouseActivity.this,listBean.getVideoUrl());
                        }else if(!TextUtils.isEmpty(listBean.getImages())){
                            // images is one comma-separated string, so "a.jpg,b.jpg" becomes two
                            // paths and the preview opens on the first.
                            ViewPicture(Arrays.asList(listBean.getImages().split(",")), 0);
                        }

                        break;
                    case R.id.tv_call_phone:
                        listBean = mySheetHouseAdapter.getData().get(position);
                        CheckCallPermisson(listBean.getMobile());
                        break;
                }
            }
        });

        // Loads page 0 on entry without the user pulling the refresh header.
        getSheetHouse();
    }

    /**
     * 查看图片
     * imagePaths
     * currentPositon
     */
    private void ViewPicture(List<String> imagePaths, int currentPositon) {
        // The intent carries both the path list and the index to start on.
        PhotoPreviewIntent intent =new PhotoPreviewIntent(this);
        intent.setPhotoPaths(imagePaths);
        intent.setCurrentItem(currentPositon);
        startActivity(intent);


    }

    public String phone;

    /**
     * phone is kept in a field because the permission result arrives in a later callback that
     * needs it. The dialog shows it as 3-4-4, so "13812345678" becomes "138-1234-5678". phone
     * shorter than 11 characters is shown unformatted. Characters past the 11th are left out of
     * the dialog but still dialled.
     */
    public void CheckCallPermisson(String phone) {

        this.phone = phone;
        StringBuilder builder = new StringBuilder();
        builder.append(formatPhone(phone));

        //6. Android6.0 运行的时候权限处理:第二种
        //    6.1 需要检测权限吗   1.当前手机的版本大于等于23  >= Android 6.0
        if(Build.VERSION.SDK_INT >= 23){
            //返回PackageManager.PERMISSION_GRANTED 或则 PackageManager.PERMISSION_DENIED
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CALL_PHONE);
            //6.2 判断有误权限   PackageManager.PERMISSION_GRANTED: 打开  PackageManager.PERMISSION_DENIED：关
            if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
                //6.3 没有允许打电话权限
                //参一：上下文 参二：需要申请的权限  参三：请求码
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 123);
                // No dialog yet; onRequestPermissionsResult shows it once the user answers request
                // 123.
                return;
            }else{
                //6.4 已经允许打电话权限 具体拨打电话操作
                DialogUitl.showCancelConfirm(this, builder.toString(), new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        callPhone(phone);
                    }
                    @Override
                    public void cancel() {
                    }
                });

            }
        }else{
            //具体拨打电话操作
            DialogUitl.showCancelConfirm(this, builder.toString(), new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    // Below API 23 the permission comes with installation, so this path goes
                    // straight to the confirm dialog.
                    callPhone(phone);
                }
                @Override
                public void cancel() {
                }
            });

        }
    }

    /**
     * Null becomes "", so the dialog never shows "null", and the length check keeps
     * substring(7,11) inside the string.
     */
    private static String formatPhone(String phone) {
        if (phone == null || phone.length() < 11)
            return phone == null ? "" : phone;
        return phone.substring(0,3)+"-"+phone.substring(3,7)+"-"+phone.substring(7,11);
    }

    public void callPhone(String phone) {
        // ACTION_CALL dials at once instead of opening the dialer, which is why CALL_PHONE has to
        // be granted first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The unformatted number is dialled: "13812345678" gives tel:13812345678.
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // 123 is the request code passed by CheckCallPermisson.
            case 123:
                // Only one permission is requested, so index 0 is its result. An interrupted
                // request gives an empty grantResults and counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许
                    // Same 3-4-4 formatting as in CheckCallPermisson.
                    String phoneTest = formatPhone(phone);
                    DialogUitl.showCancelConfirm(this,phoneTest, new DialogUitl.chooseModify() {
                        @Override
                        public void confirm() {
                            // phone here is the field saved by CheckCallPermisson before the
                            // request was made.
                            callPhone(phone);

                        }
                        @Override
                        public void cancel() {
                        }
                    });

                } else {//拒绝
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "打电话权限被禁止无法使用打电话");
                }
                break;
            default:
                // Request codes other than 123 go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_sheet_house;
    }

    public static void forwardActivity(Activity activity) {
        Intent intent = new Intent(activity,MySheetHouseActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Static, with a weak reference, so queued replies do not keep a finished activity alive. It
     * is built as a field initialiser of the activity, so its looper is the main thread's and
     * handleMessage can touch views.
     */
    private static class MyHandle extends Handler{
        private java.lang.ref.WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MySheetHouseActivity mySheetHouseActivity = (MySheetHouseActivity) weakReference.get();
            // srlRefresh is null after unbind() in onDestroy, which marks the screen as torn down.
            if (null == mySheetHouseActivity || null == mySheetHouseActivity.srlRefresh)
                return;

            switch (msg.what) {

                // A later-page reply that arrives after a refresh reset page to 0 is dropped.
                case 2:
                    // For any page above 0, control falls through into case 1.
                    if (mySheetHouseActivity.page == 0)
                        break;
                // what 1 and 2 match the tags that getSheetHouse passes to doPost.
                case 1:
                    //请求返回
                    if (null != msg.obj) {
                        // The refresh indicator is stopped only for page 0.
                        if (mySheetHouseActivity.page == 0)
                            mySheetHouseActivity.srlRefresh.finishRefresh();

                        SheetHouseBean houseBean = (SheetHouseBean) msg.obj;
                        // Any code other than "OK" counts as a server-side failure, handled in the
                        // else branch.
                        if (houseBean.getCode().equals("OK")) {
                            // An empty later page changes nothing, while an empty first page
                            // clears the rows already shown.
                            if (houseBean.getData().getList().size() != 0 || mySheetHouseActivity.page == 0) {
                                // setNewData replaces all rows, while addData appends a later page
                                // after those already shown.
                                if (mySheetHouseActivity.page == 0){
                                    mySheetHouseActivity.mySheetHouseAdapter.setNewData(houseBean.getData().getList());
                                }else{
                                    mySheetHouseActivity.mySheetHouseAdapter.addData(houseBean.getData().getList());
                                }
                            }

                            // Checks the adapter's total rows after the update, not only the rows
                            // in this reply.
                            if(mySheetHouseActivity.mySheetHouseAdapter.getData().size()==0){
                                mySheetHouseActivity.mySheetHouseAdapter.isUseEmpty(true);
                            }

                            // hasMore decides whether load-more stays armed for another page.
                            if (houseBean.getData().isHasMore()) {
                                mySheetHouseActivity.mySheetHouseAdapter.loadMoreComplete();
                            } else {
                                // The flag is true only when the first page is also the last one.
                                mySheetHouseActivity.mySheetHouseAdapter.loadMoreEnd(mySheetHouseActivity.page == 0);
                            }
                        } else {
                            //请求失败，提示失败原因
                            ToastUtil.show(mySheetHouseActivity, ToastUtil.ERROR_TOAST, houseBean.getMesg());
                            // A failed first page leaves page at 0; a failed later page is rolled
                            // back so the same page is asked for next time.
                            if (mySheetHouseActivity.page > 0) {
                                mySheetHouseActivity.page--;
                                mySheetHouseActivity.mySheetHouseAdapter.loadMoreFail();
                            }
                        }
                    }
                    break;

                // A failed request comes back with no result object.
                case 10:
                    // A failed refresh ends the header in its failure state, and a failed later
                    // page is undone as in the non-OK case.
                    if (mySheetHouseActivity.page == 0) {
                        mySheetHouseActivity.srlRefresh.finishRefresh(false);
                    } else {
                        mySheetHouseActivity.page--;
                        mySheetHouseActivity.mySheetHouseAdapter.loadMoreFail();
                    }
                    break;

            }
        }
    }


    /**
     * Sends the current page. The result comes back to mHandle as message 1, or 2 for a later
     * page.
     */
    private void getSheetHouse() {
        HashMap<String, String> params = new HashMap<>();
        // page is 0-based and sent as a string form field.
        params.put("page", String.valueOf(page));
        OkHttpUtil.doPost(this, HttpUrls.MY_INFO_HOUSE.getAgentUrl(), params, SheetHouseBean.class, mHandle, page == 0 ? 1 : 2);
    }

    /**
     * Wired to rl_left through the binding class, which calls it with no view argument.
     */
    @OnClick(R.id.rl_left)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onDestroy() {
        // bind is null if main() never ran; unbind() clears the views, so later handler messages
        // are ignored.
        if (null != bind)
            bind.unbind();
        super.onDestroy();

    }
}
