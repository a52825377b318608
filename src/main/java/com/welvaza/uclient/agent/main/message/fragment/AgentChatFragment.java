/*
 * Runs an agent's one-to-one chat screen on top of the IM UI kit's ChatLayout, and turns server
 * replies into custom chat cards. initView sets up the title bar, looks up both users' profiles
 * and wires the buttons for WeChat exchange, phone exchange and viewing invitations. Each request
 * goes through OkHttpUtil with mHandle and a "what" code, and MyHandle passes the parsed reply
 * back into agentSendMessage under the same code. That method sends a JSON custom message when the
 * reply code is "OK" and shows a toast otherwise. EventBus subscribers handle taps inside message
 * cards and share exchangeId, isSelf and the invitation's time and place as fields. The fragment
 * registers with EventBus in initView and unregisters in onDestroy, which also empties the handler
 * queue and the profile values cached in AppConfig.
 */
package com.welvaza.uclient.agent.main.message.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.AppConfig;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.bean.InviteBean;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.event.AgentNoticeTypeEvent;
import com.tencent.qcloud.tim.uikit.event.CopyEvent;
import com.tencent.qcloud.tim.uikit.event.ImageHouseDetailEvent;
import com.tencent.qcloud.tim.uikit.event.InviteViewRequestEvent;
import com.tencent.qcloud.tim.uikit.event.PostPhoneEvent;
import com.tencent.qcloud.tim.uikit.event.TitleRightIconEvent;
import com.tencent.qcloud.tim.uikit.event.ViewPictureEvent;
import com.tencent.qcloud.tim.uikit.event.WxChangeAgree;
import com.tencent.qcloud.tim.uikit.event.WxChangeReject;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceUtils;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.BdWxActivity;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.agent.main.index.bean.AgentHouseAndAreaDetailBean;
import com.welvaza.uclient.agent.main.me.activity.MyInviteActivity;
import com.welvaza.uclient.bean.InviteDetailBean;
import com.welvaza.uclient.bean.WxOrPhoneChangeRequestBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.me.activity.OssClientClass;
import com.welvaza.uclient.client.main.me.bean.InviteAgressBean;
import com.welvaza.uclient.client.main.me.bean.InviteRejectBean;
import com.welvaza.uclient.client.main.me.bean.WxChanceAgressBean;
import com.welvaza.uclient.client.main.me.bean.WxChangeRejectBean;
import com.welvaza.uclient.client.main.message.bean.DeleteConversionPosition;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.activity.AddAddRessGdActivity;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.zx.picker.TimePickerView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentChatFragment extends BaseFragment {

    /**
     * Holds the coordinates of the invitation whose navigation entry was tapped last. addressDh
     * sets them and the toHereBy methods read them. They are static, so every instance of this
     * fragment shares them.
     */
    private static String LAT_MAP = "";
    private static String LONG_MAP = "";
    /**
     * Request code sent with the CALL_PHONE runtime permission request in CheckCallPermisson.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    private View mBaseView;
    private ChatLayout mChatLayout;
    private TitleBarLayout mTitleBar;
    /**
     * Receives OkHttpUtil replies keyed by what code (1 to 6, 8, 11 and 12) and also the local
     * delayed jobs (what 9 and the posted house card). It is created as a field, so it exists
     * before onCreateView runs.
     */
    private Handler mHandle = new MyHandle(this);
    private ChatInfo mChatInfo;

    /**
     * Cover URL copied from the chat info. When it is non-empty, initView sends the house video
     * card once.
     */
    private String bgUlr = "";
    /**
     * Id of the WeChat exchange or invitation being answered. wxchangeAgree, wxchangeReject and
     * the agree callback set it before their requests go out. agentSendMessage cases 2, 3 and 4
     * read it back when the reply arrives.
     */
    private String exchangeId = "";
    private ArrayList<ContactItemBean> mData = new ArrayList<>();
    /**
     * IM id of the chat partner, taken from getToUserid. It is the accepterId or userId in
     * exchange and invitation requests, and the target of addBlack.
     */
    public String userId = "";
    SimpleDateFormat sdf;
    TimePickerView timePickerView;
    /**
     * Pattern used to format the time picked for an invitation. time stays an empty string until
     * the picker returns a date.
     */
    String all = "yyyy-MM-dd HH:mm";
    String time = "";
    private String inviteViewHouseTime = "";
    /**
     * Place chosen for an invitation. It is filled, along with lat and lng, from the address
     * activity's result for request code 0.
     */
    String address = "";
    private String lat = "";
    private String lng = "";
    private int harassNum = 0;

    private boolean isHarass = false;
    /**
     * Set by imageHouseDetail before the detail request, so that what 8 can hand it to
     * VideoPlayActivity once the reply arrives.
     */
    private String videoId;
    /**
     * Map app availability flags, recomputed each time the navigation entry of an invitation
     * dialog is tapped.
     */
    private boolean isBaidu;
    private boolean isGaode;
    private boolean isNone;
    private boolean isTencent;
    public static String USER_EDIT = "useredit";
    public static String MINE = "mine";
    public static String HOUSER_VIDEO = "housevideo";


    /**
     * Reads the ChatInfo passed under "chatInfo". Without it the fragment shows no view and none
     * of the setup in initView runs. getArguments must be non-null when this is called.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (mChatInfo == null) {
            return null;
        }
        // userId must be set before initView, because the profile lookup and every request body
        // read it.
        userId = mChatInfo.getToUserid();
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        initView();
        return mBaseView;
    }

    /**
     *
     * @param position 1 请求添加微信,2 同意微信请求,3 拒绝微信请求,4 同意邀请带看,5 拒绝邀请带看,6 邀请带看,9 发送文本消息,12 请求交换电话,13 发送房源视频
     */
    private void agentSendMessage(int position, Object data) {
        // position equals the MyHandle what code, so data is the bean OkHttpUtil parsed for that
        // request. Cases 9 and 13 ignore data and read mChatInfo instead. Every reply case sends a
        // card only when getCode() is "OK" and otherwise toasts getMesg().
        switch (position) {
            case 1:
                WxOrPhoneChangeRequestBean wxOrPhoneChangeRequestBean = (WxOrPhoneChangeRequestBean) data;
                if (wxOrPhoneChangeRequestBean.getCode().equals("OK")) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "WechatExchangeRequest");
                        // The exchange id the server returned goes into the card, so the peer's
                        // accept or refuse answer can refer to it.
                        json.put("exchangeId", wxOrPhoneChangeRequestBean.getData());
                        MessageInfo info = MessageInfoUtil.buildCustomMessage(json.toString());
                        mChatLayout.sendMessage(info, false);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    ToastUtil.show(getActivity(), ToastUtil.ERROR_TOAST, wxOrPhoneChangeRequestBean.getMesg());
                }

                break;
            case 2:
                WxChanceAgressBean wxChanceAgressBean = (WxChanceAgressBean) data;
                if (wxChanceAgressBean.getCode().equals("OK")) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject();
                        json.put("type", "WechatExchangeAccept");
                        // The accept card carries both WeChat accounts from the server reply, so
                        // each side can read the other's account.
                        json.put("accepterWechatAccount", wxChanceAgressBean.getData().getAccepterWechatAccount());
                        json.put("requesterWechatAccount", wxChanceAgressBean.getData().getRequesterWechatAccount());
                        // Saves the exchange id just answered into SharedPreferenceUtils before
                        // the accept card is sent. Case 3 does the same on refusal.
                        SharedPreferenceUtils.getInstance().saveExchangeId(exchangeId);
                        MessageInfo info = MessageInfoUtil.buildCustomMessageWx(json.toString());
                        mChatLayout.sendMessage(info, false);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    ToastUtil.show(getActivity(), ToastUtil.ERROR_TOAST, wxChanceAgressBean.getMesg());
                }

                break;
            case 3:
                WxChangeRejectBean wxChangeRejectBean = (WxChangeRejectBean) data;
                if (wxChangeRejectBean.getCode().equals("OK")) {
                    JSONObject json;
                    try {
                        SharedPreferenceUtils.getInstance().saveExchangeId(exchangeId);
                        json = new JSONObject();
                        json.put("type", "WechatExchangeRefuse");
                        MessageInfo info = MessageInfoUtil.buildCustomResuseWeChat(json.toString());
                        mChatLayout.sendMessage(info, false);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    ToastUtil.show(getActivity(), ToastUtil.ERROR_TOAST, wxChangeRejectBean.getMesg());
                }

                break;
            case 4:
                InviteAgressBean bean = (InviteAgressBean) data;
                if (bean.getCode().equals("OK")){
                    JSONObject json2 = new JSONObject();
                    try {
                        json2.put("type","InviteViewAccept");
                        // The invite id comes from exchangeId, which the agree callback in
                        // showDialogInviteSk set to the invitation's id, and not from the reply
                        // bean.
                        json2.put("inviteId", exchangeId);
                        MessageInfo info2 = MessageInfoUtil.buildCustomAgreeInvite(json2.toString());
                        mChatLayout.sendMessage(info2, false);
                    }catch (Exception e){

                    }
                }else {
                    ToastUtil.show(getActivity(),ToastUtil.ERROR_TOAST,bean.getMesg());
                }
                break;
            case 5:
                InviteRejectBean rejectBean = (InviteRejectBean) data;
                if (rejectBean.getCode().equals("OK")){
                    JSONObject json3 = new JSONObject();
                    try {
                        json3.put("type","InviteViewRefuse");
                        // The refusal card carries only its type, with no invite id.
                        MessageInfo info3 = MessageInfoUtil.buildCustomResuseInvite(json3.toString());
                        mChatLayout.sendMessage(info3, false);
                    }catch (Exception e){

                    }
                }else {
                    ToastUtil.show(getActivity(),ToastUtil.ERROR_TOAST,rejectBean.getMesg());
                }

                break;
            case 6:
                InviteBean inviteBean = (InviteBean) data;
                if (inviteBean.getCode().equals("OK")){
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type","InviteViewRequest");
                        json.put("inviteId", inviteBean.getData());
                        // The shared invitation dialog closes only after the server accepts the
                        // invitation. On failure it stays open behind the error toast.
                        DialogUitl.dialog.dismiss();
                        MessageInfo info = MessageInfoUtil.buildCustomInvite(json.toString());
                        mChatLayout.sendMessage(info, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    ToastUtil.show(getActivity(),ToastUtil.ERROR_TOAST,inviteBean.getMesg());
                }
                break;
            case 9:
                // Sends mChatInfo.getMessage() as plain text. This is reached through the delayed
                // what 9 that initView posts when getSendMessage is true.
                MessageInfo msginfo = MessageInfoUtil.buildTextMessage(mChatInfo.getMessage());
                mChatLayout.sendMessage(msginfo,false);
                break;
            case 12:
                WxOrPhoneChangeRequestBean wxOrPhoneChangeRequestBean1 = (WxOrPhoneChangeRequestBean) data;
                if (wxOrPhoneChangeRequestBean1.getCode().equals("OK")) {
                    JSONObject json = new JSONObject();
                    try {
                        // Uses the same request bean as case 1 but builds a PhoneExchangeRequest
                        // card with the phone-exchange builder.
                        json.put("type", "PhoneExchangeRequest");
                        json.put("exchangeId", wxOrPhoneChangeRequestBean1.getData());
                        MessageInfo info = MessageInfoUtil.buildExchangePhonewMessage(json.toString());
                        mChatLayout.sendMessage(info, false);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    ToastUtil.show(getActivity(), ToastUtil.ERROR_TOAST, wxOrPhoneChangeRequestBean1.getMesg());
                }

                break;
            case 13:
                // Builds a house video card entirely from mChatInfo. The common fields come first,
                // then the fields that depend on cate.
                JSONObject json1 = new JSONObject();
                try {
                    json1.put("videoId",mChatInfo.getVideoId());
                    json1.put("coverUrl",mChatInfo.getCoverUrl());
                    json1.put("houseName",mChatInfo.getHouseName());
                    json1.put("cate",mChatInfo.getCate());
                    json1.put("type", "HouseVideo");
                    json1.put("mediaType",mChatInfo.getMediaType());
                    // cate picks the extra fields. "old" and "whole" add area, price, room,
                    // roomHalls and roomBath. "new" and "office" add price and area, and "part"
                    // adds area, price and bedroom. Any other cate adds none, and getCate must be
                    // non-null.
                    if (mChatInfo.getCate().equals("old")){
                        json1.put("area",mChatInfo.getArea());
                        json1.put("price",mChatInfo.getPrice());
                        json1.put("room",mChatInfo.getRoom());
                        json1.put("roomHalls",mChatInfo.getRoomHalls());
                        json1.put("roomBath",mChatInfo.getRoomBath());
                    }else if (mChatInfo.getCate().equals("new")){
                        json1.put("price",mChatInfo.getPrice());
                        json1.put("area",mChatInfo.getArea());
                    }else if (mChatInfo.getCate().equals("part")){
                        json1.put("area",mChatInfo.getArea());
                        json1.put("price",mChatInfo.getPrice());
                        json1.put("bedroom",mChatInfo.getBedroom());
                    }else if (mChatInfo.getCate().equals("whole")){
                        json1.put("area",mChatInfo.getArea());
                        json1.put("price",mChatInfo.getPrice());
                        json1.put("room",mChatInfo.getRoom());
                        json1.put("roomHalls",mChatInfo.getRoomHalls());
                        json1.put("roomBath",mChatInfo.getRoomBath());
                    }else if (mChatInfo.getCate().equals("office")){
                        json1.put("area",mChatInfo.getArea());
                        json1.put("price",mChatInfo.getPrice());
                    }
                    MessageInfo infos = MessageInfoUtil.buildCustomMessageFromVideo(json1.toString());
                    mChatLayout.sendMessage(infos, false);
                }catch (JSONException e){
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Runs once from onCreateView after inflation. It wires the ChatLayout, starts two profile
     * lookups, registers with EventBus, queues any automatic messages and sets up the action
     * buttons. A second call would register this fragment with EventBus twice.
     */
    private void initView() {
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(mChatInfo);

        // 单聊消息定制
        mTitleBar = mChatLayout.getTitleBar();
        // The back arrow finishes the whole host activity, not just this fragment.
        mTitleBar.setOnLeftClickListener(view -> getActivity().finish());

        // The "admin" peer is the notice conversation. It gets a fixed title and a hidden right
        // group, so the blacklist menu is not offered there.
        if (mChatInfo.getToUserid().equals("admin")){
            mTitleBar.setTitle("通知消息", ITitleBarLayout.POSITION.MIDDLE);
            mTitleBar.getRightGroup().setVisibility(View.GONE);
        } else {
            mTitleBar.getRightGroup().setVisibility(View.VISIBLE);
            mTitleBar.setTitle(mChatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        }
        //获取自己的头像
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                AppConfig.userRightIconurl = timUserProfile.getFaceUrl();

            }
        });
        // 获取某些用户的资料，自定义字段使用
        List<String> list = new ArrayList<>();
        list.add(userId);
        // Asks for the peer's profile. Its callback fills the shared AppConfig values, may set the
        // title and decides whether the exchange bar is shown.
        TIMFriendshipManager.getInstance().getUsersProfile(list, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                AppConfig.userLeftIconurl = timUserProfiles.get(0).getFaceUrl();
                // The peer's self-signature is stored as the phone number that CheckCallPermisson,
                // phonefromActivity and callPhone read. Until this callback arrives,
                // AppConfig.phonenum holds whatever it held before.
                AppConfig.phonenum = timUserProfiles.get(0).getSelfSignature();
                AppConfig.nickName = timUserProfiles.get(0).getNickName();
                // The nickname becomes the title only when no chat name was supplied and the peer
                // is not "admin".
                if ((TextUtils.isEmpty(mChatInfo.getChatName())) && (!mChatInfo.getToUserid().equals("admin"))) {
                    mChatInfo.setChatName(timUserProfiles.get(0).getNickName());
                    mTitleBar.setTitle(mChatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
                }

                long nRole = timUserProfiles.get(0).getRole();
                // A role of 100 hides the WeChat and phone exchange bar and the title's right
                // icon, and returns before the certification check below.
                if (nRole == 100) {
                    mChatLayout.mLLWxOrPhone.setVisibility(View.GONE);
                    mChatLayout.getTitleBar().getRightIcon().setVisibility(View.GONE);
                    return;
                }

                // A custom field "certify" whose bytes decode to "1" adds a suffix to the name
                // shown in the left title. For the name "Wang" (4 chars), the text becomes 9 chars
                // long: 0 to 4 is black, and 4 to 9 is grey at 40 px.
                for (Map.Entry<String, byte[]> entry : timUserProfiles.get(0).getCustomInfo().entrySet()) {
                    if (entry.getKey().equals("certify"))
                        if (new String(entry.getValue()).equals("1")) {
                            String name = mChatInfo.getChatName();
                            SpannableString spannableString = new SpannableString(name + "(已实名)");//准备预设文字
                            spannableString.setSpan(new AbsoluteSizeSpan(40), mChatInfo.getChatName().length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, mChatInfo.getChatName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), mChatInfo.getChatName().length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            mTitleBar.getLeftTitle().setText(spannableString);
                        }
                }
            }
        });

        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (messageInfo == null) {
                    return;
                }
                if (messageInfo.getTIMMessage() == null) {
                }
            }
        });

        bgUlr = mChatInfo.getCoverUrl();
        // Registration happens only once a view exists. onDestroy unregisters the fragment.
        EventBus.getDefault().register(this);

        // The house card goes out 100 ms after setup, and only when the cover URL is non-empty.
        // Because it goes through mHandle, onDestroy can still cancel it.
        mHandle.postDelayed(()->{
            if (bgUlr!=null&& !bgUlr.equals("")) {
                if (bgUlr!=null){
                    agentSendMessage(13, "");
                }
            }
        },100);

        // Shows the invite-to-view entry and relabels the phone button for this agent screen.
        mChatLayout.mLlYqsk.setVisibility(View.VISIBLE);
        mChatLayout.mTvYqsk.setVisibility(View.VISIBLE);
        mChatLayout.mTvBddh.setText("交换电话");
        // With no saved WeChat number, the user is offered BdWxActivity with tag 0. That value
        // matches the branch of intentReturnByActivity that sends the exchange request. Otherwise
        // the request goes out at once.
        mChatLayout.mLLWx.setOnClickListener(v->{
            if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getWxNum())) {
                DialogUitl.showCancelConfirm(getActivity(), "是否去设置微信?", new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        BdWxActivity.forwardBdWxActivity(0, getActivity());
                    }

                    @Override
                    public void cancel() {

                    }
                });
            } else {
                requestWxExchange();
            }
        });
        mChatLayout.mLlPhone.setOnClickListener(v->{
            requestPhoneExchange();
        });

        mChatLayout.mLlYqsk.setOnClickListener(v->{
                // Opens the invitation dialog. selecttime hides it behind a time picker,
                // selectaddress opens the address activity, and invate sends the request only once
                // both time and address are chosen.
                DialogUitl.invateView(getActivity(), new DialogUitl.invateInterfaceCallBack() {
                    @Override
                    public void selecttime() {
                        // The shared dialog is dismissed rather than dropped, so the time listener
                        // can write into the same instance and show it again.
                        if (DialogUitl.dialog!=null){
                            DialogUitl.dialog.dismiss();
                        }
                        timePickerView = new TimePickerView(getActivity(), TimePickerView.Type.ALL);
                        // Each pick is formatted to minute precision with the all pattern before
                        // it is written into the dialog's time label.
                        sdf = new SimpleDateFormat(all);
                        timePickerView.setOnTimeSelectListener(date ->{
                            time= sdf.format(date);
                            ((TextView)DialogUitl.dialog.findViewById(R.id.tv_time)).setText(time);
                            if (DialogUitl.dialog!=null){
                                DialogUitl.dialog.show();
                            }
                        });
                        // The picker starts at the current moment and lets its wheels wrap around.
                        timePickerView.setTime(new Date());
                        timePickerView.setCyclic(true);
                        timePickerView.show();

                    }

                    @Override
                    public void selectaddress() {
                        // Request code 0 is the one onActivityResult checks before it copies the
                        // address, lat and lng back. The title and type extras are sent empty.
                        Intent intent = new Intent(getActivity(), AddAddRessGdActivity.class);
                        intent.putExtra("city", SharedPreferencesUtil.getInstance().getCity());
                        intent.putExtra("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                        intent.putExtra("addressgdtitle", "");
                        intent.putExtra("addressgdtype", "");
                        startActivityForResult(intent,0);
                    }

                    @Override
                    public void invate() {
                        // time and address start empty and are not cleared after a send. A later
                        // invitation in the same chat reuses the earlier choices unless they are
                        // picked again.
                        if (time.equals("")){
                            ToastUtil.show(getActivity(),ToastUtil.NORMAL_TOAST_WITHOUTICON,"请先选择时间");
                        }else if (address.equals("")){
                            ToastUtil.show(getActivity(),ToastUtil.NORMAL_TOAST_WITHOUTICON,"请先选择位置");
                        }else {
                            inviteRequest();
                        }
                    }
                });
        });

        // getSendMessage is a Boolean, so it is checked for null before it is unboxed. The preset
        // text is sent 100 ms later through what 9.
        if (mChatInfo.getSendMessage()!=null&&mChatInfo.getSendMessage()){
            mHandle.sendEmptyMessageDelayed(9,100);
        }
    }


    /**
     * Plays the video URL from the card tap. Two subscribers share the name ViewPicEvent; EventBus
     * picks between them by parameter type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ViewPicEvent(ViewPictureEvent event) {
        DialogUitl.playurl(getActivity(),event.getVideoUrl());
    }
    /**
     * A "video" media type loads the house detail (reply what 8), which then opens the video
     * player. Any other type opens HouseDetailActivity directly with the same id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageHouseDetail(ImageHouseDetailEvent event) {
        if (event.getMediaType().equals("video")){
            videoId = event.getVideoId();
            initAllData(event.getVideoId());
        }else {
            HouseDetailActivity.forwardHouseDetail(getActivity(), event.getVideoId());
        }
    }
    /**
     * Posts the video id with requiredContributionStatus "1". The reply arrives on mHandle as what
     * 8.
     */
    private void initAllData(String id) {
        HashMap<String,String> map = new HashMap<>();
        map.put("videoId",id);
        map.put("requiredContributionStatus","1");
        OkHttpUtil.doPost(getActivity(), HttpUrls.HOUSE_DETAIL_WIDTH_AREA.getUrl(), map, AgentHouseAndAreaDetailBean.class, mHandle, 8);
    }

    /**
     * Only notice cards whose title contains "红包" react, by opening MyInviteActivity. All other
     * notices are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void agentApproveFail(AgentNoticeTypeEvent event){
        if (event.getNoticeTitle().contains("红包")){
            MyInviteActivity.forwardInviteActivity(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void InviteRequest(InviteViewRequestEvent event) {
        // isSelf is stored before the detail request, so showDialogInviteSk uses it when what 11
        // arrives. A second event before the first reply overwrites it.
        isSelf = event.isSelf();
        inviteDetail(event.getInviteId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ViewPicEvent(PostPhoneEvent event) {
        // A tap on a phone card goes through the length check and permission check before any
        // dialing.
        CheckCallPermisson();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatrightIconEvent(TitleRightIconEvent iconEvent) {
        // The peer is blocked only after confirmation, and only if userId is not already in the
        // blacklist stored by SharedPreferenceUtils.
        DialogUitl.showChatRightDialog(getActivity(), () -> {
            if (SharedPreferenceUtils.getInstance().getBlack().contains(userId)) {
                ToastUtil.show(getActivity(), ToastUtil.NORMAL_TOAST_WITHOUTICON, "此人已在黑名单列表");
            } else {
                DialogUitl.showDialogHmd(getActivity(), new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        addBlack(userId);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxchangeAgree(WxChangeAgree wxChangeAgree) {
        // exchangeId is stored first. Both the immediate requestWxAgree and the later return from
        // BdWxActivity with tag 1 send this id.
        exchangeId = wxChangeAgree.getExchangeId();
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getWxNum())) {
            DialogUitl.showCancelConfirm(getActivity(), "是否去设置微信?", new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    BdWxActivity.forwardBdWxActivity(1, getActivity());
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            requestWxAgree();
        }
    }

    //微信拒绝
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxchangeReject(WxChangeReject rejectEvent) {
        // Refusing needs no WeChat number of one's own, so the request goes out at once.
        exchangeId = rejectEvent.getExchangeId();
        requestWxReject();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Copy(CopyEvent Event) {
        // Copies the WeChat number carried by the card to the system clipboard, under the label
        // "Label".
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("Label", Event.getWxnum())); //复制
        ToastUtil.show(getActivity(), ToastUtil.NORMAL_TOAST_WITHOUTICON, "复制成功");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        mChatLayout.getInputLayout().hideSoftInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed house card and text and any queued reply, so none is sent on the exited chat.
        mHandle.removeCallbacksAndMessages(null);
        // Leaves the chat in the UI kit after the handler queue is emptied.
        mChatLayout.exitChat();
        // These AppConfig values are static and shared, so clearing them stops this peer's number
        // and avatars from carrying over into the next chat.
        AppConfig.phonenum="";
        AppConfig.userLeftIconurl="";
        AppConfig.userRightIconurl="";
        // Unregisters last; the register call in initView pairs with this.
        EventBus.getDefault().unregister(this);
    }
    //微信请求
    private void requestWxExchange() {
        // Asks the server to start a WeChat exchange with the peer. The reply comes back as what
        // 1, and case 1 sends the request card.
        HashMap<String, String> map = new HashMap<>();
        map.put("accepterId", userId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.WECHATEXCHANGT_REQUEST.getUrl(), map, WxOrPhoneChangeRequestBean.class, mHandle, 1);
    }

    //微信同意
    private void requestWxAgree() {
        // Needs exchangeId set by wxchangeAgree. The reply comes back as what 2, and case 2 sends
        // the accept card.
        HashMap<String, String> map = new HashMap<>();
        map.put("exchangeId", exchangeId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.WECHATREQUEST_ARESS.getUrl(), map, WxChanceAgressBean.class, mHandle, 2);
    }

    private void requestWxReject() {
        // Needs exchangeId set by wxchangeReject. The reply comes back as what 3, and case 3 sends
        // the refusal card.
        HashMap<String, String> map = new HashMap<>();
        map.put("exchangeId", exchangeId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.WECHATREQUEST_REJECT.getUrl(), map, WxChangeRejectBean.class, mHandle, 3);
    }

    private void requestInviteAgress(String exchangeId) {
        // The exchangeId parameter hides the field of the same name and is sent as inviteId. The
        // reply comes back as what 4.
        HashMap<String, String> map = new HashMap<>();
        map.put("inviteId", exchangeId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.ACCRPT_INVITE.getUrl(), map, InviteAgressBean.class, mHandle, 4);
    }

    private void requestInviteReject(String exchangeId) {
        // The reply comes back as what 5. When MyHandle gets a null obj for that code, it shows a
        // message from OssClientClass.bean instead.
        HashMap<String, String> map = new HashMap<>();
        map.put("inviteId", exchangeId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.REFUSE_INVITE.getUrl(), map, InviteRejectBean.class, mHandle, 5);
    }
    private void inviteDetail(String inviteId) {
        // Fetches the invitation's details. A reply of what 11 with code "OK" opens
        // showDialogInviteSk.
        HashMap<String, String> map = new HashMap<>();
        map.put("inviteId", inviteId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.INVITE_DETAIL.getUrl(), map, InviteDetailBean.class, mHandle,11);
    }

    /**
     * 加入黑名单
     */
    final void addBlack(String userId) {
        // userId may hold several ids separated by commas, and each one is blacklisted. For
        // example, "a,b" gives the list [a, b]; a single id gives a one-item list.
        String[] split = userId.split(",");
        List<String> list = new ArrayList<>();
        for (String splitUser : split) {
            list.add(splitUser);
        }
        TIMFriendshipManager.getInstance().addBlackList(list, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {

                // Only the first result's identifier is saved locally. Afterwards a
                // DeleteConversionPosition for this chat's peer is posted, and errors are ignored.
                SharedPreferenceUtils.getInstance().saveBlackList(result.get(0).getIdentifier());
                ToastUtil.show(getActivity(), ToastUtil.NORMAL_TOAST_WITHOUTICON, "加入黑名单成功");
                EventBus.getDefault().post(new DeleteConversionPosition(mChatInfo.getToUserid()));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set from InviteViewRequestEvent and passed to the invitation dialog, which decides with it
     * how the dialog shows the invitation.
     */
    private boolean isSelf;
    /**
     * Called from what 11 with the invitation's data. Agree and reject each close the shared
     * dialog before their request goes out.
     */
    public void showDialogInviteSk(InviteDetailBean.DataBean bean){

        DialogUitl.invateViewDialog(getActivity(),isSelf, bean, new DialogUitl.inviteViewAgree() {
            @Override
            public void agree() {
                DialogUitl.dialog.dismiss();
                // exchangeId must hold the invite id before the request, because case 4 puts it
                // into the accept card.
                exchangeId = bean.getInviteId();
                requestInviteAgress(bean.getInviteId());
            }

            @Override
            public void reject() {
                DialogUitl.dialog.dismiss();
                // The refusal does not touch exchangeId; the refusal card carries no id.
                requestInviteReject(bean.getInviteId());
            }

            @Override
            public void addressDh() {
                // Stores the invitation's coordinates in the statics that the toHereBy methods
                // read after the user picks an app.
                LAT_MAP = bean.getLat();
                LONG_MAP = bean.getLng();

                // Each check scans the list of installed packages. The non-short-circuit | still
                // computes all three flags, and isNone is true only when all three apps are
                // missing.
                isGaode = isAvilible(getActivity(), "com.autonavi.minimap");
                isBaidu = isAvilible(getActivity(), "com.baidu.BaiduMap");
                isTencent = isAvilible(getActivity(), "com.tencent.map");

                // 当三个同时都没有时才显示无可用地图app
                if(!(isGaode | isBaidu | isTencent)){
                    isNone = true;
                }else{
                    isNone = false;
                }
                DialogUitl.showChooseMap(getActivity(), isGaode, isBaidu, isTencent, isNone, new DialogUitl.mapDialogCallback() {
                    @Override
                    public void gaode() {
                        // Each app choice passes the appointed address as the destination name.
                        toHereByGaode(bean.getAppointedAddress());
                    }

                    @Override
                    public void baidu() {
                        toHereByBaidu(bean.getAppointedAddress());
                    }

                    @Override
                    public void tencent() {
                        toHereByTengxun(bean.getAppointedAddress());
                    }
                });
            }
        });
    }


    /**
     * 调用高德地图导航功能
     *
     * @param lat 维度值
     * @param lon 经度值
     * @param lat1 目的地名称
     */
    public void goToNaviActivity(String lat, String lon, String lat1) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setPackage sends the intent only to that map app. startActivity fails if the app is
        // absent, so toHereByGaode checks for it first.
        intent.setPackage("com.autonavi.minimap");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The destination name is URI-encoded.
        Uri uri = Uri.parse("androidamap://route?sourceApplication=" + R.string.app_name + "&sname=我的位置&dlat=" + lat + "&dlon=" + lon + "&dname=" + Uri.encode(lat1) + "&dev=0&m=0&t=0");
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 百度地图导航
     *
     * @param lat
     * @param lon
     */
    public void goToBaiduActivity(String lat, String lon, String lat1) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The destination joins the encoded name with "lat,lon". toHereByBaidu passes coordinates
        // that are already converted. No package is set, so the URI scheme decides which app
        // handles it.
        Uri uri = Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:" +
                Uri.encode(lat1) + "|latlng:" + lat + "," + lon + "&mode=&sy=3&index=0&target=1");
        intent.setData(uri);
        startActivity(intent);
    }

    public void gotoTengxun(String lat, String lon, String lat1) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The start is given as the name 我的位置 with fromcoord 0,0. The destination is the encoded
        // name with tocoord lat,lon.
        Uri uri = Uri.parse("qqmap://map/routeplan?type=&from=我的位置&fromcoord=" +
                0 + "," + 0 + "&to=" + Uri.encode(lat1) + "&tocoord=" + lat + "," + lon + "&policy=1&referer=myapp");
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * 设置 以目的地为中心
     */
    public void toHereByGaode(String address) {
        // When the app is missing, a toast is shown and the store page for that package opens
        // instead.
        if (isAvilible(getActivity(), "com.autonavi.minimap")) {
            goToNaviActivity(LAT_MAP, LONG_MAP, address);
        } else {
            Toast.makeText(getActivity(), "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    public void toHereByBaidu(String address) {
        if (isAvilible(getActivity(), "com.baidu.BaiduMap")) {
            // Converts LAT_MAP and LONG_MAP with gaoDeToBaidu, calling it once for each index.
            // Both statics must parse as doubles at this point.
            goToBaiduActivity(
                    String.valueOf(gaoDeToBaidu(Double.parseDouble(AgentChatFragment.LAT_MAP), Double.parseDouble(AgentChatFragment.LONG_MAP))[0]),
                    String.valueOf(gaoDeToBaidu(Double.parseDouble(AgentChatFragment.LAT_MAP), Double.parseDouble(AgentChatFragment.LONG_MAP))[1]),
                    address);
        } else {
            Toast.makeText(getActivity(), "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    public void toHereByTengxun(String address) {
        if (isAvilible(getActivity(), "com.tencent.map")) {
            gotoTengxun(LAT_MAP, LONG_MAP, address);
        } else {
            Toast.makeText(getActivity(), "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * 高德转百度
     *
     */
    private static double[] gaoDeToBaidu(double gd_lat, double gd_lon) {
        double[] bd_lat_lon = new double[2];
        // pi scaled by 3000/180. It turns the coordinates into angles for the small sine and
        // cosine nudges below.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gd_lon, y = gd_lat;
        // Treats (lon, lat) as a point. z is its distance from the origin and theta its angle,
        // each adjusted slightly, before both are turned back into coordinates and offset.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        // The fixed offsets apply even at the origin. gaoDeToBaidu(0, 0) gives z = 0, so the
        // result is [0.006, 0.0065]. Index 0 is the latitude plus 0.006, and index 1 the
        // longitude plus 0.0065.
        bd_lat_lon[0] = z * Math.sin(theta) + 0.006;
        bd_lat_lon[1] = z * Math.cos(theta) + 0.0065;
        return bd_lat_lon;
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param context
     * @param packageName ：应用包名
     * @return
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // If getInstalledPackages returns null, the loop is skipped and the method answers
            // false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }


    /**
     * tag equals the first argument given to BdWxActivity.forwardBdWxActivity: 0 from the WeChat
     * button, 1 from wxchangeAgree, where exchangeId was already set. Any other tag does nothing.
     */
    public void intentReturnByActivity(int tag) {
        // 0 发起微信交换请求 1 同意微信交换请求
        if (tag == 0) {
            requestWxExchange();
        } else if (tag == 1) {
            requestWxAgree();
        }
    }

    //判断是否有权限拨打电话号码。
    public void CheckCallPermisson() {
        // The dialog shows only the first 11 characters, but callPhone dials the whole string.
        if (AppConfig.phonenum == null || AppConfig.phonenum.length() < 11) {
            ToastUtil.show(getActivity(), ToastUtil.ERROR_TOAST, "拨打失败，请稍后重试");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // A number shorter than 11 characters was turned away above. For example,
        // "12345678901" is shown as "123-4567-8901".
        sb.append(AppConfig.phonenum.substring(0,3) + "-");
        sb.append(AppConfig.phonenum.substring(3,7) + "-");
        sb.append(AppConfig.phonenum.substring(7,11));
        // On API 23 and up without CALL_PHONE, this only requests the permission and shows no
        // dialog on that tap.
        if (Build.VERSION.SDK_INT >= 23) {//先进行6.0以上版本的安全权限检查
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(//启动权限申请流程
                        new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                // The confirm dialog shows the formatted number. Confirming dials it.
                DialogUitl.showCancelConfirm(getActivity(), sb.toString(), new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        callPhone();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        }

    else {
        // Below API 23, permissions are granted at install time, so the dialog opens directly.
        DialogUitl.showCancelConfirm(getActivity(), sb.toString(), new DialogUitl.chooseModify() {
            @Override
            public void confirm() {
                callPhone();
            }

            @Override
            public void cancel() {

            }
        });
    }
}

    //拨打电话
    public void callPhone() {
        // ACTION_CALL dials at once, without the dialer's own confirmation, and needs the
        // CALL_PHONE permission to be granted.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + AppConfig.phonenum);
        intent.setData(data);
        startActivity(intent);
    }
    private void requestPhoneExchange() {
        // Uses the WeChat exchange endpoint with type "mobile". The reply comes back as what 12,
        // and case 12 sends a PhoneExchangeRequest card.
        HashMap<String, String> map = new HashMap<>();
        map.put("accepterId", userId);
        map.put("type","mobile");
        OkHttpUtil.doPost(getActivity(), HttpUrls.WECHATEXCHANGT_REQUEST.getUrl(), map, WxOrPhoneChangeRequestBean.class, mHandle, 12);
    }
    /**
     * Same length check, formatting and confirm dialog as CheckCallPermisson, but without the
     * runtime permission check.
     */
    public void phonefromActivity(){
        if (AppConfig.phonenum == null || AppConfig.phonenum.length() < 11) {
            ToastUtil.show(getActivity(), ToastUtil.ERROR_TOAST, "拨打失败，请稍后重试");
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.phonenum.substring(0,3)+"-");
        sb.append(AppConfig.phonenum.substring(3,7)+"-");
        sb.append(AppConfig.phonenum.substring(7,11));

        DialogUitl.showCancelConfirm(getActivity(), sb.toString(), new DialogUitl.chooseModify() {
            @Override
            public void confirm() {
                //拨打电话号码
                callPhone();
            }

            @Override
            public void cancel() {

            }
        });
    }
    /**
     * Sends the time, address, lat and lng chosen in the invitation dialog to the agent URL. The
     * reply comes back as what 6, and case 6 closes the dialog and sends the invite card.
     */
    final void inviteRequest() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("time", time);
        map.put("address", address);
        map.put("lat", lat);
        map.put("lng", lng);
        OkHttpUtil.doPost(getActivity(), HttpUrls.INVITE_VIEW_REQUEST.getAgentUrl(), map, InviteBean.class, mHandle, 6);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any return for request 0 with data, while the shared dialog
        // exists, overwrites the address fields and the dialog's address label.
        if (requestCode==0){
            if (DialogUitl.dialog!=null&&data!=null){
                address = data.getStringExtra("address");
                lat = data.getStringExtra("lat");
                lng = data.getStringExtra("lng");
                ((TextView)DialogUitl.dialog.findViewById(R.id.tv_select_address)).setText(address);
            }
        }



    }
    /**
     * Static, and holds the fragment only through a WeakReference, so queued replies do not keep a
     * destroyed fragment alive. Its no-argument Handler constructor binds it to the Looper of the
     * thread that creates the fragment.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast assumes the handler was built with an AgentChatFragment. The check below
            // drops messages once the fragment is collected or detached.
            AgentChatFragment activity = (AgentChatFragment) weakReference.get();
            if (activity == null || activity.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // Most codes pass a non-null obj on to agentSendMessage under the same number. A
                // null obj is dropped without feedback, except for code 5.
                case 1:
                    if (msg.obj != null) {
                        activity.agentSendMessage(1, msg.obj);
                    }
                    break;
                case 12:
                    if (msg.obj != null) {
                        activity.agentSendMessage(12, msg.obj);
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        activity.agentSendMessage(2, msg.obj);
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        activity.agentSendMessage(3, msg.obj);
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        activity.agentSendMessage(4, msg.obj);
                    }
                    break;
                case 5:
                    if (msg.obj != null) {
                        activity.agentSendMessage(5, msg.obj);
                    } else {
                        ToastUtil.show(activity.getActivity(), ToastUtil.ERROR_TOAST, OssClientClass.bean.getMesg());
                    }
                    break;

                case 6:
                    if (msg.obj != null) {
                        activity.agentSendMessage(6, msg.obj);
                    }
                    break;
                // On "OK" with data, opens VideoPlayActivity at position 0 of a one-item list
                // holding the house, with the videoId saved by imageHouseDetail.
                case 8://跳转房源详情
                    if (msg.obj!=null){
                        AgentHouseAndAreaDetailBean bean0 = (AgentHouseAndAreaDetailBean) msg.obj;
                        if (bean0.getCode().equals("OK")){
                            if (bean0.getData()==null){
                                return;
                            }
                            ArrayList<VideoBean.DataBean.ListBean> list = new ArrayList<>();
                            list.add(bean0.getData().getHouse());
                            VideoPlayActivity.forwardVideoPlay(activity.getActivity(), 0, false, list, "", new HashMap<>(), activity.videoId, true);
                        }else {
                            ToastUtil.show(activity.getActivity(),ToastUtil.ERROR_TOAST,bean0.getMesg());
                        }
                    }
                    break;
                // Carries no obj; it sends the preset text from mChatInfo.
                case 9:
                    activity.agentSendMessage(9,"");
                    break;
                // Opens the invitation dialog using the isSelf value saved when the
                // InviteViewRequestEvent arrived.
                case 11:
                    if (msg.obj!=null) {
                        InviteDetailBean inviteDetailBean = (InviteDetailBean) msg.obj;
                        if (inviteDetailBean.getCode().equals("OK")) {
                            activity.showDialogInviteSk(inviteDetailBean.getData());
                        } else {
                            ToastUtil.show(activity.getActivity(), ToastUtil.ERROR_TOAST, inviteDetailBean.getMesg());
                        }
                    }
                    break;
            }
        }
    }
}
