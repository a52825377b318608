/*
 * Shows one agent's storefront. main() binds the views, requests the agent's details over HTTP
 * using the "agentId" extra, and builds a pull-to-refresh header plus a three-page pager of
 * listing fragments that all get the same agentId. The HTTP reply comes back as message 1 on
 * MyHandle, which stores it in data and fills the header views through setValue. The chat and
 * phone buttons read data, so they do nothing until that reply has succeeded. A pull-to-refresh
 * goes to whichever fragment type says is showing, and a call confirms the formatted number in a
 * dialog after CALL_PHONE is held.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.bean.AgentInfoBean;
import com.welvaza.uclient.client.main.index.fragment.AgentStoreLeaseFragment;
import com.welvaza.uclient.client.main.index.fragment.AgentStoreNewHouseFragment;
import com.welvaza.uclient.client.main.index.fragment.AgentStoreSecondHouseFragment;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.ViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClientToAgentStoreActivity extends BaseActivity {

    @BindView(R.id.iv_vip_authentication_status)
    ImageView ivVipAuthenticationStatus;
    @BindView(R.id.iv_vip_sm)
    ImageView ivVipSm;
    @BindView(R.id.iv_vip_xqzj)
    ImageView ivVipXqzj;
    @BindView(R.id.agent_store_index_mViewPager)
    ViewPager mIndexViewPaper;
    @BindView(R.id.ri_head_vip)
    RoundedImageView riHeadVip;
    @BindView(R.id.srl_agent_store)
    SmartRefreshLayout srlAgentStore;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.rb_xj)
    RatingBar ratingBar;
    @BindView(R.id.tv_nickname_vip)
    TextView tvNicknameVip;
    @BindView(R.id.tv_vip_authentication_name)
    TextView tvVipAuthenticationName;
    @BindView(R.id.tv_vip_sm)
    TextView tvVipSm;
    @BindView(R.id.tv_vip_xqzj)
    TextView tvVipXqzj;
    @BindView(R.id.tv_dian_name)
    TextView tvDianName;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;


    /**
     * Null until MyHandle receives a reply with code "OK"; onViewClicked checks it before using
     * the agent's IM id, name or mobile.
     */
    private AgentInfoBean.DataBean data;
    private Unbinder unbinder;
    /**
     * Created up front, not inside the adapter, so the refresh listener can call loadFresh on the
     * very instances the pager shows.
     */
    private AgentStoreSecondHouseFragment agentStoreSecondHouseFragment = new AgentStoreSecondHouseFragment();
    private AgentStoreNewHouseFragment agentStoreNewHouseFragment = new AgentStoreNewHouseFragment();
    private AgentStoreLeaseFragment agentStoreLeaseFragment = new AgentStoreLeaseFragment();
    /**
     * Index of the selected pager page, kept by onPageSelected: 0 is second-hand, 1 is lease and 2
     * is new house, matching the order the fragments are added in main().
     */
    private int type = 0;
    /**
     * Holds the activity only through a weak reference, so a pending HTTP reply does not keep a
     * closed screen alive.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public final static int REQUEST_CODE_ASK_CALL_PHONE = 123;

    @OnClick({R.id.tv_chat, R.id.tv_phone})
    public void onViewClicked(View view) {
        // Drops a tap that FastClick reports as coming too soon after the previous one.
        if (FastClick.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_chat:
                // 1、判断用户是否登录
                if (SharedPreferencesUtil.getInstance().getUserid() == null || SharedPreferencesUtil.getInstance().getUserid().equals("")) {
                    // 没有登录跳转登录页面
                    OneClickLoginActivity.forwardOneClckLoginActivity(mContext);
                    return;
                }

                // Chat needs the agent's IM id from the detail reply, so a tap before that reply
                // arrives is ignored.
                if (data == null) {
                    return;
                }
                MobclickAgent.onEvent(this,"chat_text_voice");
                ChatInfo chatInfo = new ChatInfo();
                // A one-to-one conversation addressed to the agent's IM id, titled with the
                // agent's name and carrying the user's stored wxNum.
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setToUserid(data.getImAgentId());
                chatInfo.setChatName(data.getName());
                chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                Intent intent1 = new Intent(this, ChatActivity.class);
                intent1.putExtra("chatInfo", chatInfo);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);

                break;
            case R.id.tv_phone:

                // Without loaded details there is no number to call, so the tap is ignored.
                if (data != null) {
                    CheckCallPermisson(data.getMobile());
                }

                break;


        }
    }


    /**
     * Fills the header from a successful detail reply: avatar, VIP badge, stars, certification,
     * name, area-expert badge, company, rank and shop name. It also saves the agent's name as the
     * nickname in SharedPreferencesUtil.
     */
    private void setValue(AgentInfoBean.DataBean data) {
        ImgLoader.display(data.getHeaderImg(),riHeadVip);

        // The agent counts as VIP only when the value is exactly "1"; any other value shows the
        // non-VIP icon and a grey name.
        if (data.getVip().equals("1")) {
            ivVipAuthenticationStatus.setImageResource(R.mipmap.vip_status);
            tvVipAuthenticationName.setTextColor(Color.parseColor("#F8C55E"));
        } else {
            ivVipAuthenticationStatus.setImageResource(R.mipmap.no_vip_status);
            tvVipAuthenticationName.setTextColor(Color.parseColor("#cccccc"));
        }

        ratingBar.setRating(data.getStars());

        initViewByCertify(data.getCertifyStatus());


        tvNicknameVip.setText(data.getName());

        SharedPreferencesUtil.getInstance().savaNickName(data.getName());

        // 验证专家
        if ("".equals(data.getAreaProfessorText())) {
            //没有专家
            tvVipXqzj.setTextColor(Color.parseColor("#999999"));
            // Reached only when the text is exactly empty; a null text takes the else branch and
            // shows the expert icon.
            ivVipXqzj.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.whd));
        } else {
            // 有专家
            tvVipXqzj.setTextColor(Color.parseColor("#333333"));
            ivVipXqzj.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.xqzj));
        }

        // TextUtils.isEmpty treats null and "" alike, so both show the unfilled placeholder.
        if (TextUtils.isEmpty(data.getCompanyName())) {
            tvCompany.setText("公司简称: 未填写");
        } else {
            tvCompany.setText("公司简称:" + data.getCompanyName());
        }

        // The rank is inserted as a percentage, e.g. a rankExperience of 85 gives "打败了85%的经纪人".
        tvPercent.setText("打败了" + data.getRankExperience() + "%的经纪人");
        tvDianName.setText(" " + data.getShopName());
        tvShopName.setText(data.getName() + "的店铺");
    }

    /**
     * @param certifyStatus 认证实名判断
     */
    public void initViewByCertify(String certifyStatus) {
        // The constant comes first in the comparison, so a null status shows as not certified
        // instead of throwing.
        if ("1".equals(certifyStatus)) {
            tvVipSm.setText("已实名");
            tvVipSm.setTextColor(Color.parseColor("#333333"));
            ivVipSm.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ysm));
        } else {
            tvVipSm.setText("未实名");
            tvVipSm.setTextColor(Color.parseColor("#999999"));
            ivVipSm.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.wsm));
        }
    }

    @Override
    protected void main() {
        super.main();

        // Must run before any bound field is touched below; the returned Unbinder is released in
        // onDestroy.
        unbinder = ButterKnife.bind(this);

        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

        initListener();

        // The request is asynchronous: the reply arrives later on mHandle, so the views filled by
        // setValue keep their layout defaults until then.
        getAgentInfo();


        final List<Fragment> mFragmentList = new ArrayList<>();
        // One Bundle is shared by all three fragments, so each reads the same agentId.
        Bundle bundle = new Bundle();
        bundle.putString("agentId", getIntent().getStringExtra("agentId"));
        ClassicsHeader mClassicsHeader = new ClassicsHeader(this);

        mClassicsHeader.setBackground(getResources().getDrawable(R.drawable.shape_ffd238_fdc53b));
        // The header height and the drag, max-drag and trigger rates set how far the user must
        // pull before a refresh starts.
        srlAgentStore.setHeaderHeight(100);
        srlAgentStore.setDragRate(0.7f);
        srlAgentStore.setHeaderMaxDragRate(1f);
        srlAgentStore.setHeaderTriggerRate(0.3f);
        srlAgentStore.setRefreshHeader(mClassicsHeader);

        // Fragments are added in the order second-hand, lease, new house, which must stay in step
        // with the titles below and with the type checks in initListener.
        agentStoreSecondHouseFragment.setArguments(bundle);
        mFragmentList.add(agentStoreSecondHouseFragment);
        agentStoreLeaseFragment.setArguments(bundle);
        mFragmentList.add(agentStoreLeaseFragment);
        agentStoreNewHouseFragment.setArguments(bundle);
        mFragmentList.add(agentStoreNewHouseFragment);

        ViewPagerIndicator mIndex = findViewById(R.id.activity_client_to_agentstore_vpi_data);

        // Three titles for three pages, one tab per fragment.
        mIndex.setVisibleChildCount(3);
        mIndex.setTitles(new String[]{"二手房", "租房", "新房"});

        // getItem hands back the pre-built fragments by position, so getCount is 3.
        mIndexViewPaper.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });

        mIndexViewPaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the settled page is recorded; the scroll callbacks are left empty.
                type = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The indicator is linked last, after the adapter exists, so it sees the full set of
        // pages.
        mIndex.setViewPager(mIndexViewPaper);
    }


    /**
     * Posts agentId to the agent-detail URL, parsed as AgentInfoBean; the final 1 is the message
     * code that case 1 in MyHandle handles.
     */
    private void getAgentInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("agentId", getIntent().getStringExtra("agentId"));
        OkHttpUtil.doPost(this, HttpUrls.AGENT_DETAIL.getUrl(), map, AgentInfoBean.class, mHandle, 1);
    }

    private void initListener() {
        findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report screen receives the same agentId extra this activity was opened with.
                ReportActivity.forwardActivity(ClientToAgentStoreActivity.this, getIntent().getStringExtra("agentId"));
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A refresh reloads only the fragment on the selected page; a type outside 0 to 2
        // refreshes nothing.
        srlAgentStore.setOnRefreshListener(refreshLayout -> {
            if (type == 0) {
                agentStoreSecondHouseFragment.loadFresh();
            } else if (type == 1) {
                agentStoreLeaseFragment.loadFresh();
            } else if (type == 2) {
                agentStoreNewHouseFragment.loadFresh();
            }
        });
    }


    /**
     * Ends the header refresh that the listener in initListener starts; it is public and is not
     * called within this class.
     */
    public void pullUpdisss() {
        srlAgentStore.finishRefresh();
    }

    /**
     * The class is static, so it holds no implicit reference to the activity and reaches it only
     * through the weak reference.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClientToAgentStoreActivity activity = (ClientToAgentStoreActivity) weakReference.get();
            // Drops the reply if the activity was collected, is finishing, or is already destroyed
            // (checked only on API 17+, where isDestroyed exists), so no views are touched after
            // teardown.
            if (activity == null || activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (null != msg.obj) {
                        AgentInfoBean query = (AgentInfoBean) msg.obj;
                        // Only code "OK" updates data and the views; any other code leaves data
                        // unchanged and shows mesg as a warning toast.
                        if (query.getCode().equals("OK")) {

                            activity.data = query.getData();
                            activity.setValue(query.getData());

                        } else {
                            ToastUtil.show(activity.mContext, ToastUtil.WARDING_TOAST, query.getMesg());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Launch helper: agentId becomes the extra read by main(), getAgentInfo and the report button.
     */
    public static void forwardActivity(Context context, String agentId) {
        Intent intent = new Intent(context, ClientToAgentStoreActivity.class);
        intent.putExtra("agentId", agentId);
        context.startActivity(intent);
    }

    /**
     * The number is kept across the permission request so onRequestPermissionsResult can format
     * and dial it.
     */
    private String phoneNum;

    public void CheckCallPermisson(String phone) {
        this.phoneNum = phone;
        // Splits the number 3-4-4 for display, e.g. "12345678901" becomes "123-4567-8901"; the
        // number must have at least 11 characters or substring throws.
        final String phone2 = phone.substring(0, 3) + "-" + phone.substring(3, 7) + "-" + phone.substring(7, 11);
        // From API 23 CALL_PHONE is a runtime permission. If it is missing, this asks for it and
        // returns, and the dialog is shown later from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  ///判断是否 6.0 以上，进行请求
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {///表示没有该权限，然后申请改权限
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
                return;
            }
        } else {
            // Below API 23 the permission is granted at install, so the confirm dialog is shown
            // straight away.
            DialogUitl.showCancelConfirm(this, phone2, new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    callPhone(phone);
                }

                @Override
                public void cancel() {

                }
            });
            return;
        }
        //        弹出确认框，打电话
        DialogUitl.showCancelConfirm(this, phone2, new DialogUitl.chooseModify() {
            @Override
            public void confirm() {
                // Reached on API 23+ only when the permission is already held; the number is
                // dialed only after the user confirms.
                callPhone(phone);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 打电话
     *
     * @param phoneNum
     */
    public void callPhone(String phoneNum) {
        // ACTION_CALL places the call directly without the dialer, which is why it needs
        // CALL_PHONE and the confirm dialog comes first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
            // An empty result array, as when the request is interrupted, counts as denied and
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String phone3 = phoneNum.substring(0, 3) + "-" + phoneNum.substring(3, 7) + "-" + phoneNum.substring(7, 11);
//                弹出确认选择框
                DialogUitl.showCancelConfirm(this, phone3, new DialogUitl.chooseModify() {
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
            return;
        }
        // Other request codes go to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics session covers the time this screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bindings made in main(); unbinder is set only there.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_client_to_agentstore;
    }

}
