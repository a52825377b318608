/*
 * Runs one chat screen around a ChatLayout: it fills the title bar from the peer's profile, sends
 * a house card into the conversation, and turns button taps and EventBus events into server
 * requests. Each request goes through OkHttpUtil.doPost with mHandle and a what code from 1 to 12.
 * MyHandle switches on that code, casts msg.obj to the matching bean, and on code "OK" either
 * sends a custom JSON message into the chat or opens a screen; on any other code it toasts the
 * server's mesg. Some fields must be set before their request is posted, because the handler reads
 * them when the reply arrives: exchangeId, isSelf and phone work this way. The fragment registers
 * with EventBus at the end of initView and unregisters in onDestroy, which also drops queued
 * handler work. LAT_MAP and LONG_MAP must be filled by the invite dialog's address action before
 * any toHereBy method runs.
 */
package com.welvaza.uclient.client.main.message.fragment;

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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.AppConfig;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.event.AgentNoticeTypeEvent;
import com.tencent.qcloud.tim.uikit.event.CopyEvent;
import com.tencent.qcloud.tim.uikit.event.ImageHouseDetailEvent;
import com.tencent.qcloud.tim.uikit.event.InviteViewRequestEvent;
import com.tencent.qcloud.tim.uikit.event.PhoneChangeAgree;
import com.tencent.qcloud.tim.uikit.event.PhoneChangeReject;
import com.tencent.qcloud.tim.uikit.event.PostPhoneEvent;
import com.tencent.qcloud.tim.uikit.event.TitleRightIconEvent;
import com.tencent.qcloud.tim.uikit.event.ViewPictureEvent;
import com.tencent.qcloud.tim.uikit.event.WxChangeAgree;
import com.tencent.qcloud.tim.uikit.event.WxChangeReject;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceUtils;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.BdWxActivity;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.main.index.bean.AgentHouseAndAreaDetailBean;
import com.welvaza.uclient.bean.InviteDetailBean;
import com.welvaza.uclient.bean.MobileBean;
import com.welvaza.uclient.bean.WxOrPhoneChangeRequestBean;
import com.welvaza.uclient.client.main.index.activity.ClientToAgentStoreActivity;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.me.activity.OssClientClass;
import com.welvaza.uclient.client.main.me.bean.InviteAgressBean;
import com.welvaza.uclient.client.main.me.bean.InviteRejectBean;
import com.welvaza.uclient.client.main.me.bean.WxChanceAgressBean;
import com.welvaza.uclient.client.main.me.bean.WxChangeRejectBean;
import com.welvaza.uclient.client.main.message.bean.DeleteConversionPosition;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class ChatFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initView finds the ChatLayout inside it, so it must be
     * set before initView runs.
     */
    private View mBaseView;
    /**
     * Request code handed to requestPermissions when CALL_PHONE has not been granted on API 23 and
     * above.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    /**
     * Receives every OkHttpUtil.doPost reply from this fragment, each tagged with the what code
     * its request method passed. It also runs the 100 ms delayed house-card post, so onDestroy can
     * cancel both with one call.
     */
    private Handler mHandle = new MyHandle(this);
    public static String MINE = "mine";
    public static String HOUSER_VIDEO = "housevideo";
    public static String USER_EDIT = "useredit";

    /**
     * Read from the "chatInfo" argument. Supplies the peer id, the title, and every field of the
     * house card; if it is missing, onCreateView stops before initView.
     */
    private ChatInfo mChatInfo;
    private ChatLayout mChatLayout;
    private TitleBarLayout mTitleBar;
    /**
     * Set only inside the delayed house-card runnable, from the chat's cover URL; the card is sent
     * only when this is non-empty.
     */
    private String bgUlr = "";
    /**
     * Shared between the event handlers and MyHandle. phoneAgree, phoneReject, wxchangeAgree,
     * wxchangeReject and the invite dialog's agree action write it just before posting. Cases 2,
     * 3, 9 and 10 save it through saveExchangeId, and cases 4 and 6 send it as inviteId. A second
     * event that arrives before the first reply will replace the value that reply uses.
     */
    private String exchangeId = "";
    /**
     * Stored by imageHouseDetail before the detail request; case 8 passes it to VideoPlayActivity
     * when the reply arrives.
     */
    private String videoId;

    private ArrayList<ContactItemBean> mData = new ArrayList<>();
    /**
     * Peer id from ChatInfo.getToUserid. It is sent as accepterId and agentId, used for the
     * profile lookup and the blacklist, and compared with the sender in the icon-click handler.
     */
    public String userId = "";
    /**
     * Static nested handler, so it holds no implicit reference to the fragment; it reaches the
     * fragment only through a weak reference checked on each message.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null referent or a detached fragment means the reply came after the screen went
            // away; returning here drops it before any cast or UI call.
            final ChatFragment fragment = (ChatFragment) weakReference.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            // Each case matches one request method: 1 request WeChat, 2 and 3 accept or refuse
            // WeChat, 4 and 5 accept or refuse an invite, 6 and 7 the same two calls under other
            // codes, 8 house detail, 9 and 10 accept or refuse phone, 11 invite detail, 12 the
            // peer's mobile number. A null msg.obj is ignored in every case except 5.
            switch (msg.what) {
                //请求微信回调
                case 1:
                    if (msg.obj != null) {
                        WxOrPhoneChangeRequestBean wxOrPhoneChangeRequestBean = (WxOrPhoneChangeRequestBean) msg.obj;
                        // Only the exact string "OK" counts as success; any other code shows the
                        // bean's mesg as an error toast and nothing is sent.
                        if (wxOrPhoneChangeRequestBean.getCode().equals("OK")) {
                            //内部消息对象自定义
                            JSONObject customJson = new JSONObject();
                            try {
                                customJson.put("type", "WechatExchangeRequest");
                                // The exchange id comes from the server reply, not from the
                                // exchangeId field, because this request creates the exchange.
                                customJson.put("exchangeId", wxOrPhoneChangeRequestBean.getData());
                                MessageInfo info = MessageInfoUtil.buildCustomMessage(customJson.toString());
                                fragment.mChatLayout.sendMessage(info, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, wxOrPhoneChangeRequestBean.getMesg());
                        }
                    }
                    break;
                //同意微信回调
                case 2:
                    if (msg.obj != null) {
                        WxChanceAgressBean wxChanceAgressBean = (WxChanceAgressBean) msg.obj;
                        if (wxChanceAgressBean.getCode().equals("OK")) {
                            try {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("type", "WechatExchangeAccept");
                                jsonObj.put("accepterWechatAccount", wxChanceAgressBean.getData().getAccepterWechatAccount());
                                jsonObj.put("requesterWechatAccount", wxChanceAgressBean.getData().getRequesterWechatAccount());
                                // Saves the id the user accepted, which wxchangeAgree stored in
                                // exchangeId before posting the request.
                                SharedPreferenceUtils.getInstance().saveExchangeId(fragment.exchangeId);
                                // The accept message carries both WeChat accounts from the reply,
                                // so both sides of the chat can show them.
                                MessageInfo inf = MessageInfoUtil.buildCustomMessageWx(jsonObj.toString());
                                fragment.mChatLayout.sendMessage(inf, false);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, wxChanceAgressBean.getMesg());
                        }
                    }
                    break;
                //拒绝
                case 3:
                    if (msg.obj != null) {
                        WxChangeRejectBean wxChangeRejectBean = (WxChangeRejectBean) msg.obj;
                        if (wxChangeRejectBean.getCode().equals("OK")) {
                            try {
                                // On refusal the exchange id is saved as well, before the refuse
                                // message is built.
                                SharedPreferenceUtils.getInstance().saveExchangeId(fragment.exchangeId);
                                JSONObject ab = new JSONObject();
                                ab.put("type", "WechatExchangeRefuse");
                                MessageInfo abs = MessageInfoUtil.buildCustomResuseWeChat(ab.toString());
                                fragment.mChatLayout.sendMessage(abs, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, wxChangeRejectBean.getMesg());
                        }
                    }

                    break;
                //接受邀请
                case 4:
                    if (msg.obj != null) {
                        InviteAgressBean inviteAgressBean = (InviteAgressBean) msg.obj;
                        if (inviteAgressBean.getCode().equals("OK")) {
                            //内部消息对象自定义
                            JSONObject customJson = new JSONObject();
                            try {
                                customJson.put("type", "InviteViewAccept");
                                // Sends the id stored in exchangeId by the dialog's agree action,
                                // which is the same id posted in requestInviteAgress. Any
                                // exception while building or sending is swallowed, so a failure
                                // here shows nothing.
                                customJson.put("inviteId", fragment.exchangeId);
                                MessageInfo info = MessageInfoUtil.buildCustomAgreeInvite(customJson.toString());
                                fragment.mChatLayout.sendMessage(info, false);
                            } catch (Exception e) {
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, inviteAgressBean.getMesg());
                        }
                    }
                    break;
                //拒绝邀请
                case 5:
                    // When the object is null, the toast takes its text from OssClientClass.bean.
                    if (msg.obj != null) {
                        // Reply to requestInviteReject. The refuse message carries only its type,
                        // so no id is needed here.
                        InviteRejectBean rejectBean = (InviteRejectBean) msg.obj;
                        if (rejectBean.getCode().equals("OK")) {
                            JSONObject customJson = new JSONObject();
                            try {
                                customJson.put("type", "InviteViewRefuse");
                                MessageInfo info = MessageInfoUtil.buildCustomResuseInvite(customJson.toString());
                                fragment.mChatLayout.sendMessage(info, false);
                            } catch (Exception e) {
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, rejectBean.getMesg());
                        }
                    } else {
                        ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, OssClientClass.bean.getMesg());
                    }
                    break;
                //接受看房
                case 6:
                    if (msg.obj != null) {
                        // Replies to requestViewHouserAgress, which posts to the same URL as code
                        // 4. Only the custom message type differs, and inviteId is again taken
                        // from exchangeId.
                        InviteAgressBean inviteAgressBean = (InviteAgressBean) msg.obj;
                        if (inviteAgressBean.getCode().equals("OK")) {
                            //内部消息对象自定义
                            JSONObject customJson = new JSONObject();
                            try {
                                customJson.put("type", "ViewHouseAccept");
                                customJson.put("inviteId", fragment.exchangeId);
                                MessageInfo info = MessageInfoUtil.buildCustomAgreeViewHouse(customJson.toString());
                                fragment.mChatLayout.sendMessage(info, false);
                            } catch (Exception e) {
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, inviteAgressBean.getMesg());
                        }
                    }
                    break;
                //拒绝看房
                case 7:
                    if (msg.obj != null) {
                        // Replies to requestViewHouseReject, which posts to the same URL as code 5
                        // and sends a view-house refuse type instead.
                        InviteRejectBean inviteRejectBean = (InviteRejectBean) msg.obj;
                        if (inviteRejectBean.getCode().equals("OK")) {
                            //内部消息对象自定义
                            JSONObject customJson = new JSONObject();
                            try {
                                customJson.put("type", "ViewHouseRefuse");
                                MessageInfo info = MessageInfoUtil.buildCustomResuseViewHouse(customJson.toString());
                                fragment.mChatLayout.sendMessage(info, false);
                            } catch (Exception e) {
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, inviteRejectBean.getMesg());
                        }
                    }
                    break;
                case 8:
                    if (msg.obj != null) {
                        AgentHouseAndAreaDetailBean ahadb = (AgentHouseAndAreaDetailBean) msg.obj;
                        if (ahadb.getCode().equals("OK")) {
                            // A success with no data ends handleMessage with no toast and no
                            // screen.
                            if (ahadb.getData() == null) {
                                return;
                            }
                            // Wraps the single returned house in a one-element list and opens the
                            // player at index 0, together with the videoId stored by
                            // imageHouseDetail.
                            ArrayList<VideoBean.DataBean.ListBean> list = new ArrayList<>();
                            list.add(ahadb.getData().getHouse());
                            VideoPlayActivity.forwardVideoPlay(fragment.getActivity(), 0, false, list, "", new HashMap<>(), fragment.videoId, true);
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, ahadb.getMesg());
                        }
                    }
                    break;
                case 9:
                    if (msg.obj != null) {
                        WxChanceAgressBean wxChanceAgressBean = (WxChanceAgressBean) msg.obj;
                        if (wxChanceAgressBean.getCode().equals("OK")) {
                            try {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("type", "PhoneExchangeAccept");
                                jsonObj.put("accepterWechatAccount",wxChanceAgressBean.getData().getAccepterWechatAccount());
                                jsonObj.put("requesterWechatAccount", wxChanceAgressBean.getData().getRequesterWechatAccount());
                                // Also keeps the requester value from the reply in the static
                                // AppConfig.fromPositonPhone, so it outlives this fragment.
                                AppConfig.fromPositonPhone = wxChanceAgressBean.getData().getRequesterWechatAccount();
                                SharedPreferenceUtils.getInstance().saveExchangeId(fragment.exchangeId);
                                MessageInfo inf = MessageInfoUtil.buildCustomMessagePhone(jsonObj.toString());
                                fragment.mChatLayout.sendMessage(inf, false);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, wxChanceAgressBean.getMesg());
                        }
                    }
                    break;
                case 10:
                    if (msg.obj != null) {
                        WxChangeRejectBean wxChangeRejectBean = (WxChangeRejectBean) msg.obj;
                        if (wxChangeRejectBean.getCode().equals("OK")) {
                            // The id is saved before the JSON is built, so it is stored even if
                            // building the message throws.
                            SharedPreferenceUtils.getInstance().saveExchangeId(fragment.exchangeId);
                            JSONObject ab = new JSONObject();
                            try {
                                ab.put("type", "PhoneExchangeRefuse");
                                MessageInfo abs = MessageInfoUtil.buildCustomResusePhone(ab.toString());
                                fragment.mChatLayout.sendMessage(abs, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, wxChangeRejectBean.getMesg());
                        }
                    }
                    break;
                case 11:
                    if (msg.obj != null){
                        InviteDetailBean inviteDetailBean = (InviteDetailBean) msg.obj;
                        if (inviteDetailBean.getCode().equals("OK")){
                            // isSelf was set by InviteRequest before inviteDetail posted, so the
                            // dialog shows the invite from the right side.
                            fragment.showDialogInviteSk(inviteDetailBean.getData());
                        }else{
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, inviteDetailBean.getMesg());
                        }
                    }
                    break;
                case 12:
                    if (msg.obj != null){
                        MobileBean mobileBean = (MobileBean) msg.obj;
                        // Only a non-empty number is cached. Calling CheckCallPermisson again now
                        // skips the fetch and goes straight to the confirm dialog. On failure or
                        // an empty number, phone stays empty, so the next tap fetches again.
                        if (mobileBean.getCode().equals("OK") && !TextUtils.isEmpty(mobileBean.getData())){
                            fragment.phone = mobileBean.getData();
                            fragment.CheckCallPermisson();
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, "拨打失败，请稍后重试");
                        }
                    }
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The arguments must contain a Serializable ChatInfo under "chatInfo"; without one the
        // fragment shows no view.
        Bundle bundle = getArguments();
        StatusBarUtil.setAndroidNativeLightStatusBar(getActivity(), true);
        mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        if (mChatInfo == null) {
            return null;
        }
        userId = mChatInfo.getToUserid();
        // Inflated only after a ChatInfo is found, so mBaseView and mChatLayout stay null on the
        // early return above.
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        initView();
        return mBaseView;
    }


    /**
     * Order matters: initDefault before setChatInfo, and the title bar is taken from the layout
     * after both. EventBus registration comes near the end, so no subscriber runs before the views
     * are wired.
     */
    private void initView(){
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(mChatInfo);
        mTitleBar = mChatLayout.getTitleBar();
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The peer id "admin" gets a fixed title and a hidden right group, so the blacklist menu
        // is not offered there.
        if (mChatInfo.getToUserid().equals("admin")){
            mTitleBar.setTitle("全民助手", ITitleBarLayout.POSITION.MIDDLE);
            mTitleBar.getRightGroup().setVisibility(View.GONE);
        }else {
            mTitleBar.getRightGroup().setVisibility(View.VISIBLE);
            mTitleBar.setTitle(mChatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        }

        // Stores the signed-in user's avatar URL in a static AppConfig field for message
        // rendering; errors are ignored, and onDestroy clears the field.
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMUserProfile result) {
                AppConfig.userRightIconurl = result.getFaceUrl();
            }
        });
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        // Looks up only the peer's profile, so every use of the result reads index 0. The avatar,
        // signature and nickname land in AppConfig statics shared with the chat UI.
        TIMFriendshipManager.getInstance().getUsersProfile(ids, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                AppConfig.userLeftIconurl = timUserProfiles.get(0).getFaceUrl();
                AppConfig.phonenum = timUserProfiles.get(0).getSelfSignature();
                AppConfig.nickName = timUserProfiles.get(0).getNickName();
                // Falls back to the profile nickname only when no chat name was passed in, and
                // never for "admin".
                if (TextUtils.isEmpty(mChatInfo.getChatName()) && !mChatInfo.getToUserid().equals("admin")) {
                    mChatInfo.setChatName(timUserProfiles.get(0).getNickName());
                    mTitleBar.setTitle(mChatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
                }
                // A role equal to 100 hides the WeChat and phone bar and the right title icon; any
                // other role goes on to the certification check.
                if (timUserProfiles.get(0).getRole() == 100L) {
                    mChatLayout.mLLWxOrPhone.setVisibility(View.GONE);
                    mChatLayout.getTitleBar().getRightIcon().setVisibility(View.GONE);
                } else {
                    // Looks for the custom profile key "certify". Its bytes are decoded with the
                    // platform default charset, and only the exact value "1" adds the suffix.
                    for (Map.Entry<String, byte[]> entry : timUserProfiles.get(0).getCustomInfo().entrySet()) {
                        if (entry.getKey().equals("certify")) {
                            String certify = new String(entry.getValue());
                            if (certify.equals("1")) {
                                String name = mChatInfo.getChatName();
                                // Worked example: for the chat name "AB" (length 2) plus a suffix
                                // of 5 characters, the span text has length 7. Characters 0 to 2
                                // are black; characters 2 to 7 are grey and use a 40 px absolute
                                // size.
                                SpannableString  spanString = new SpannableString  ( name + "(已实名)");
                                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan (40);
                                spanString .setSpan(absoluteSizeSpan, mChatInfo.getChatName().length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//第二个参数表示起始位置，第三个参数表示结束位置。第四个参数表示新属性的范围行为;
                                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor ("#000000"));
                                spanString .setSpan(colorSpan1, 0, mChatInfo.getChatName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//第二个参数表示起始位置，第三个参数表示结束位置。第四个参数表示新属性的范围行为
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor ("#999999"));
                                spanString .setSpan(colorSpan, mChatInfo.getChatName().length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//第二个参数表示起始位置，第三个参数表示结束位置。第四个参数表示新属性的范围行为
                                // The marked name goes to the left title; the middle title set
                                // earlier is left as it is.
                                mTitleBar.getLeftTitle().setText(spanString );
                            }
                        }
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
                // Acts only on icon taps for messages the peer sent, and only when userId is
                // longer than 5 characters. The first five characters are dropped, so "abcde123"
                // opens the store for "123".
                if (!TextUtils.isEmpty(userId))
                    if (userId.equals(messageInfo.getFromUser()))
                        if (userId.length() > 5)
                            ClientToAgentStoreActivity.forwardActivity(getActivity(), userId.substring(5));
            }
        });
        // From here on, every @Subscribe method of this fragment receives events on the main
        // thread until onDestroy unregisters it.
        EventBus.getDefault().register(this);

        mChatLayout.mLlYqsk.setVisibility(View.GONE);
        mChatLayout.mTvYqsk.setVisibility(View.GONE);
        mChatLayout.mTvBddh.setText("拨打电话");
        // With no WeChat number saved locally, the user is offered the bind screen with code 0.
        // intentReturnByActivity(0) maps that code to requestWxExchange, so the request can resume
        // after binding.
        mChatLayout.mLLWx.setOnClickListener(view -> {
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
        // Starts the two-pass call flow: fetch the number if none is cached, then confirm and
        // dial.
        mChatLayout.mLlPhone.setOnClickListener(view -> {
            CheckCallPermisson();
        });
    }

    /**
     * Handles ViewPictureEvent by playing the event's video URL in a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ViewPicEvent(ViewPictureEvent viewPictureEvent){
        DialogUitl.playurl(getActivity(),viewPictureEvent.getVideoUrl());
    }

    @Subscribe(threadMode =ThreadMode.MAIN)
    public void repetitionSend(ChatProvider chatProvider){
        sendHouseMessage(chatProvider);
    }

    private void sendHouseMessage(ChatProvider chatProvider){
        // only send when the chat has a video that is not already in the conversation
        boolean isSend = false;
        // With no video id on the chat, isSend stays false and nothing is posted.
        if (!TextUtils.isEmpty(mChatInfo.getVideoId())) {
            isSend = true;
            // Worked example: if the chat's video id is "v1" and any loaded message carries "v1",
            // the loop sets isSend back to false and breaks, so the card is sent at most once per
            // conversation.
            for (MessageInfo info : chatProvider.getDataSource()) {
                if (!TextUtils.isEmpty(info.getVideoId()) && info.getVideoId().equals(mChatInfo.getVideoId())) {
                    isSend = false;
                    break;
                }
            }
        }
        if (isSend) {
            // The card goes out 100 ms later through mHandle, which lets onDestroy cancel it. The
            // runnable reads mChatInfo at run time, not when it was posted.
            mHandle.postDelayed(() -> {
                bgUlr = mChatInfo.getCoverUrl();
                // A null or empty cover URL skips the card entirely.
                if (bgUlr != null && !bgUlr.equals("") && bgUlr != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("videoId", mChatInfo.getVideoId());
                        obj.put("coverUrl", mChatInfo.getCoverUrl());
                        obj.put("houseName", mChatInfo.getHouseName());
                        obj.put("cate", mChatInfo.getCate());
                        obj.put("type", "HouseVideo");
                        obj.put("mediaType", mChatInfo.getMediaType());
                        // Extra fields depend on the category. "old" and "whole" add area, price,
                        // room, halls and baths; "new" and "office" add only price and area;
                        // "part" adds area, price and bedroom. Any other category sends only the
                        // common fields above.
                        if (mChatInfo.getCate().equals("old")) {
                            obj.put("area", mChatInfo.getArea());
                            obj.put("price", mChatInfo.getPrice());
                            obj.put("room", mChatInfo.getRoom());
                            obj.put("roomHalls", mChatInfo.getRoomHalls());
                            obj.put("roomBath", mChatInfo.getRoomBath());
                        } else if (mChatInfo.getCate().equals("new")) {
                            obj.put("price", mChatInfo.getPrice());
                            obj.put("area", mChatInfo.getArea());
                        } else if (mChatInfo.getCate().equals("part")) {
                            obj.put("area", mChatInfo.getArea());
                            obj.put("price", mChatInfo.getPrice());
                            obj.put("bedroom", mChatInfo.getBedroom());
                        } else if (mChatInfo.getCate().equals("whole")) {
                            obj.put("area", mChatInfo.getArea());
                            obj.put("price", mChatInfo.getPrice());
                            obj.put("room", mChatInfo.getRoom());
                            obj.put("roomHalls", mChatInfo.getRoomHalls());
                            obj.put("roomBath", mChatInfo.getRoomBath());
                        }else if (mChatInfo.getCate().equals("office")){
                            obj.put("area", mChatInfo.getArea());
                            obj.put("price", mChatInfo.getPrice());
                        }
                        // Built as a video custom message; the videoId field written above is what
                        // the duplicate check reads back from loaded messages.
                        MessageInfo inf = MessageInfoUtil.buildCustomMessageFromVideo(obj.toString());
                        mChatLayout.sendMessage(inf, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageHouseDetail(ImageHouseDetailEvent imageHouseDetailEvent){
        // Only the media type "video" fetches detail through code 8, storing the id for the player
        // first. Any other type opens the house detail screen with the same id.
        if (imageHouseDetailEvent.getMediaType().equals("video")){
            videoId = imageHouseDetailEvent.getVideoId();
            initAllData(imageHouseDetailEvent.getVideoId());
        }else{
            HouseDetailActivity.forwardHouseDetail(getActivity(),imageHouseDetailEvent.getVideoId());
        }

    }

    /**
     * Posts the id with requiredContributionStatus fixed to "1"; the reply comes back as code 8.
     */
    private void initAllData(String videoId){
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("requiredContributionStatus", "1");
        OkHttpUtil.doPost(getActivity(), HttpUrls.HOUSE_DETAIL_WIDTH_AREA.getUrl(), params, AgentHouseAndAreaDetailBean.class, mHandle, 8);
    }

    @Subscribe(threadMode =ThreadMode.MAIN)
    public void ViewPicEvent(PostPhoneEvent postPhoneEvent){
        CheckCallPermisson();
    }

    @Subscribe(threadMode =ThreadMode.MAIN)
    public void phoneAgree(PhoneChangeAgree phoneChangeAgree){
        // The id is stored before the request because requestPhoneAgree reads the field, and case
        // 9 saves it again.
        exchangeId = phoneChangeAgree.getExchangeId();
        requestPhoneAgree();
    }

    @Subscribe(threadMode =ThreadMode.MAIN)
    public void phoneReject(PhoneChangeReject phoneChangeReject){
        exchangeId = phoneChangeReject.getExchangeId();
        requestPhoneReject();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void agentApproveFail(AgentNoticeTypeEvent noticeTypeEvent) {
        // Only notice titles containing "红包" open the web page at WAPHOST + "/redenvelope"; all
        // other notices are ignored here.
        if (noticeTypeEvent.getNoticeTitle().contains("红包")) {
            WebViewActivity.launch(getActivity(), "我的红包", HttpUrls.WAPHOST + "/redenvelope");
        }
     }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void InviteRequest(InviteViewRequestEvent inviteViewRequestEvent) {
        // Stored before the detail request, because case 11 reads it when the reply arrives.
        isSelf = inviteViewRequestEvent.isSelf();
        inviteDetail(inviteViewRequestEvent.getInviteId());
    }


    @Subscribe(threadMode =ThreadMode.MAIN)
    public void chatrightIconEvent(TitleRightIconEvent titleRightIconEvent){
    DialogUitl.showChatRightDialog(getActivity(), new DialogUitl.chatRightInterface() {
        @Override
        public void jrhmd() {
            // If the saved blacklist already contains the peer id, only a toast is shown;
            // otherwise a confirm dialog leads to addBlack.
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
        }
    });
    }
    @Subscribe(threadMode =ThreadMode.MAIN)
    public void wxchangeAgree(WxChangeAgree wxChangeAgree){
        // The id is stored before the WeChat check. If the user first goes to bind WeChat with
        // code 1, intentReturnByActivity(1) can still call requestWxAgree with this id.
        exchangeId = wxChangeAgree.getExchangeId();
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getWxNum())){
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

    @Subscribe(threadMode =ThreadMode.MAIN)
    public void wxchangeReject(WxChangeReject wxChangeReject){
        // The id is stored first; the refusal reply in case 3 saves it.
        exchangeId = wxChangeReject.getExchangeId();
        requestWxReject();
    }

    @Subscribe(threadMode =ThreadMode.MAIN)
    public void Copy(CopyEvent copyEvent){
        // Puts the event's WeChat number on the system clipboard as plain text under the label
        // "Label".
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", copyEvent.getWxnum()));
        ToastUtil.show(getActivity(),ToastUtil.NORMAL_TOAST_WITHOUTICON, "复制成功");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen loses focus.
        mChatLayout.getInputLayout().hideSoftInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed house card and any queued reply, so none is sent on the exited chat.
        mHandle.removeCallbacksAndMessages(null);
        // After the handler is cleared, the chat is exited and the AppConfig avatar and phone
        // statics set in initView are reset, so the next chat does not show this peer's values.
        mChatLayout.exitChat();
        AppConfig.phonenum = "";
        AppConfig.userLeftIconurl = "";
        AppConfig.userRightIconurl = "";
        // Pairs with the registration in initView; later events no longer reach this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each request method below builds its own parameter map and posts it. Its what code selects
     * the MyHandle case that reads the reply. Here the peer is the accepterId and the reply is
     * code 1.
     */
    private void requestWxExchange(){
        HashMap<String, String> params = new HashMap<>();
        params.put("accepterId", userId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.WECHATEXCHANGT_REQUEST.getUrl(), params, WxOrPhoneChangeRequestBean.class, mHandle, 1);
    }

    private void requestWxAgree(){
        HashMap<String, String> params = new HashMap<>();
        params.put("exchangeId",exchangeId);
        // Uses the exchangeId field, so the caller must set it first; the reply is code 2.
        OkHttpUtil.doPost(getActivity(), HttpUrls.WECHATREQUEST_ARESS.getUrl(), params, WxChanceAgressBean.class, mHandle, 2);
    }

    private void requestWxReject(){
        HashMap<String, String> params = new HashMap<>();
        params.put("exchangeId",exchangeId);
        // Same exchangeId rule; the reply is code 3.
        OkHttpUtil.doPost(getActivity(), HttpUrls.WECHATREQUEST_REJECT.getUrl(), params, WxChangeRejectBean.class, mHandle, 3);
    }

    private void  requestInviteAgress(String id){
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteId",id);
        // Same URL as requestViewHouserAgress; only the code, 4 here, decides which message type
        // is sent.
        OkHttpUtil.doPost(getActivity(), HttpUrls.ACCRPT_INVITE.getUrl(), params, InviteAgressBean.class, mHandle, 4);
    }

    private void requestInviteReject(String Id){
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteId",Id);
        // Same URL as requestViewHouseReject; code 5 sends the invite refuse type.
        OkHttpUtil.doPost(getActivity(), HttpUrls.REFUSE_INVITE.getUrl(), params, InviteRejectBean.class, mHandle, 5);
    }

    private void requestViewHouserAgress(String Id){
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteId",Id);
        OkHttpUtil.doPost(getActivity(), HttpUrls.ACCRPT_INVITE.getUrl(), params, InviteAgressBean.class, mHandle, 6);
    }

    private void requestViewHouseReject(String ids){
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteId",ids);
        OkHttpUtil.doPost(getActivity(), HttpUrls.REFUSE_INVITE.getUrl(), params, InviteRejectBean.class, mHandle, 7);
    }

    private void requestPhoneAgree(){
        HashMap<String, String> params = new HashMap<>();
        params.put("exchangeId",exchangeId);
        params.put("type","mobile");
        // Reuses the WeChat accept URL and reply class, adding type "mobile"; code 9 turns the
        // reply into a phone accept message.
        OkHttpUtil.doPost(getActivity(), HttpUrls.WECHATREQUEST_ARESS.getUrl(), params, WxChanceAgressBean.class, mHandle, 9);
    }

    private void requestPhoneReject(){
        HashMap<String, String> params = new HashMap<>();
        params.put("exchangeId",exchangeId);
        params.put("type","mobile");
        // Reuses the WeChat refuse URL with type "mobile"; code 10 sends the phone refuse message.
        OkHttpUtil.doPost(getActivity(), HttpUrls.WECHATREQUEST_REJECT.getUrl(), params, WxChangeRejectBean.class, mHandle, 10);
    }

    /**
     * Written by InviteRequest and read by showDialogInviteSk through case 11.
     */
    private boolean isSelf;
    private void inviteDetail(String inviteId){
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteId",inviteId);
        // Fetches the invite's details; case 11 shows the accept or refuse dialog from the reply.
        OkHttpUtil.doPost(getActivity(), HttpUrls.INVITE_DETAIL.getUrl(), params, InviteDetailBean.class, mHandle, 11);
    }

    private void addBlack(String id){
        List<String> friends = new ArrayList<>();
        // Splits the id on commas, so "a,b" blacklists two users; a single id gives a one-element
        // list.
        String[] ids = id.split(",");
        for (String str : ids) {
            friends.add(str);
        }
        TIMFriendshipManager.getInstance().addBlackList(friends, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                // Only the first result's identifier is saved locally. The post that follows asks
                // the conversation list to remove the peer's conversation; errors are ignored,
                // with no toast.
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

    private void tipBlack(){
    JSONObject obj1 = new JSONObject();
    try {
        // Sends a custom message of type "addblack" naming the peer in touserId.
        obj1.put("type", "addblack");
        obj1.put("touserId", userId);
        MessageInfo inf = MessageInfoUtil.buildBlackMessage(obj1.toString());
        mChatLayout.sendMessage(inf, false);
        } catch (JSONException e1) {
            e1.printStackTrace();
         }
    }

    public void showDialogInviteSk(InviteDetailBean.DataBean dataBean){
        DialogUitl.invateViewDialog(getActivity(), isSelf, dataBean, new DialogUitl.inviteViewAgree() {
            @Override
            public void agree() {
                // Dismisses through the static DialogUitl.dialog, then stores the invite id in
                // exchangeId, because case 4 sends that field as inviteId.
                DialogUitl.dialog.dismiss();
                exchangeId = dataBean.getInviteId();
                requestInviteAgress(dataBean.getInviteId());
            }

            @Override
            public void reject() {
                DialogUitl.dialog.dismiss();
                // Refusing does not touch exchangeId; the refuse message in case 5 carries no id.
                requestInviteReject(dataBean.getInviteId());
            }

            @Override
            public void addressDh() {
                // The coordinates go into the static LAT_MAP and LONG_MAP fields that the toHereBy
                // methods read later. This action must run before any navigation choice.
                LAT_MAP = dataBean.getLat();
                LONG_MAP = dataBean.getLng();
                // Checks all three map packages so the chooser dialog can show only the installed
                // ones; isNone is true only when all three are missing.
                isGaode = isAvilible(getActivity(), "com.autonavi.minimap");
                isBaidu = isAvilible(getActivity(), "com.baidu.BaiduMap");
                isTencent = isAvilible(getActivity(), "com.tencent.map");
                if (isGaode|isBaidu|isTencent){
                    isNone = false;
                }else{
                    isNone = true;
                }
                DialogUitl.showChooseMap(getActivity(), isGaode, isBaidu, isTencent,isNone, new DialogUitl.mapDialogCallback() {

                    @Override
                    public void gaode() {
                        //高德地图路径导航
                        toHereByGaode(dataBean.getAppointedAddress());
                    }

                    @Override
                    public void baidu() {
                        toHereByBaidu(dataBean.getAppointedAddress());
                    }

                    @Override
                    public void tencent() {
                        toHereByTengxun(dataBean.getAppointedAddress());
                    }
                });
            }
        });
    }

    /**
     * Installation flags for the map chooser, refreshed on each address action.
     */
    private boolean isGaode;
    private boolean isBaidu;
    private boolean isTencent;
    private boolean isNone;
    /**
     * Static, so the last coordinates set by any instance remain visible to every instance until
     * the next address action.
     */
    private static String LAT_MAP = "";
    private static String LONG_MAP = "";
    /**
     * Builds a route URI with the destination coordinates and the URL-encoded name; setPackage
     * limits the intent to that one map app.
     */
    public void goToNaviActivity(String destLat, String destLng, String destName) {
        //包名     高德地图    com.autonavi.minimap
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://route?sourceApplication="+ R.string.app_name+"&sname=我的位置&dlat="+destLat+"&dlon="+destLng+"&dname="+android.net.Uri.encode(destName)+"&dev=0&m=0&t=0"));
        intent.setPackage("com.autonavi.minimap");
        intent.addCategory("android.intent.category.DEFAULT");
        startActivity(intent);
    }

    /**
     * 跳转百度地图
     */
    public void goToBaiduActivity(String destLat, String destLng, String destName) {
        // Builds a direction URI whose destination has the encoded name followed by "latlng:" and
        // the coordinates. toHereByBaidu converts the coordinates before calling this.
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:"+ android.net.Uri.encode(destName) +"|latlng:"+destLat+","+destLng+"&mode=&sy=3&index=0&target=1"));
        startActivity(intent);
    }

    /**
     * 跳转腾讯地图
     */
    public void gotoTengxun(String destLat, String destLng, String destName) {
        // Builds a route-plan URI with an encoded destination name and the coordinates in tocoord.
        Intent i = new Intent("android.intent.action.VIEW",android.net.Uri.parse("qqmap://map/routeplan?type=&from=我的位置&fromcoord=0,0&to="+android.net.Uri.encode(destName)+"&tocoord="+destLat+","+destLng+"&policy=1&referer=myapp"));
        startActivity(i);
    }

    /**
     * 调用高德地图导航
     *
     */
    public void toHereByGaode(String mAddress) {
        // Installation is checked again when the user picks, so a missing app sends the user to
        // its market page after a long toast instead of firing the route intent.
        if (isAvilible(getActivity(), "com.autonavi.minimap")) {
            goToNaviActivity(LAT_MAP, LONG_MAP, mAddress);
        } else {
            Toast.makeText(getActivity(), "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * 调用百度地图路径规划
     *
     */
    public void toHereByBaidu(String mAddress) {
        if (isAvilible(getActivity(), "com.baidu.BaiduMap")) {//传入指定应用包名
            // LAT_MAP and LONG_MAP must hold parseable numbers, or parseDouble throws. The
            // conversion runs twice on the same inputs, once for each output index.
            goToBaiduActivity(String.valueOf(gaoDeToBaidu(Double.parseDouble(LAT_MAP),Double.parseDouble(LONG_MAP))[0]), String.valueOf(gaoDeToBaidu(Double.parseDouble(LAT_MAP),Double.parseDouble(LONG_MAP))[1]), mAddress);
        } else {
            //未安装
            Toast.makeText(getActivity(), "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * 调用腾讯地图路径规划
     *
     */
    public void toHereByTengxun(String mAddress) {
        if (isAvilible(getActivity(), "com.tencent.map")) {//传入指定应用包名
            gotoTengxun(LAT_MAP, LONG_MAP, mAddress);
        } else {
            //未安装
            //market为路径，id为包名
            Toast.makeText(getActivity(), "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
    /**
     * 高德地图转百度地图
     *
     */
    private static double[] gaoDeToBaidu(double gg_lat, double gg_lon) {
        // Shifts a coordinate pair through a polar form. x is the longitude and y the latitude.
        // The radius is nudged by 0.00002·sin(y·x_pi) and the angle by 0.000003·cos(x·x_pi), then
        // 0.0065 and 0.006 are added. Worked number: input (0, 0) gives z = 0, so the result is
        // (0.006, 0.0065). Index 0 of the result is passed on as latitude and index 1 as
        // longitude.
        double[] bd_latlon = new double[2];
        // Equals π·3000/180, about 52.36; it only scales the arguments of the sin and cos
        // correction terms.
        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_latlon[0] = z * Math.sin(theta) + 0.006;
        bd_latlon[1] = z * Math.cos(theta) + 0.0065;
        return bd_latlon;
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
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
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * Codes 0 and 1 match the first argument given to BdWxActivity.forwardBdWxActivity by the two
     * WeChat prompts: 0 resumes the exchange request and 1 resumes the accept. Any other code does
     * nothing.
     */
    public void intentReturnByActivity(int code){
        if(code == 0){
            requestWxExchange();
        }
        if(code == 1){
            requestWxAgree();
        }
    }
    /**
     * The peer's number, empty until case 12 fills it. Nothing in this class clears it, so later
     * taps skip the fetch.
     */
    private String phone;

    public void CheckCallPermisson(){
        // First pass: with no number cached, ask the server for the agent's mobile and return;
        // case 12 caches it and calls this method again.
        if(TextUtils.isEmpty(phone)){
            HashMap<String, String> params = new HashMap<>();
            params.put("agentId", userId);
            OkHttpUtil.doPost(getActivity(), HttpUrls.getMobile.getUrl(), params, MobileBean.class, mHandle, 12);
            return;
        }
        StringBuilder phones = new StringBuilder();
        // Formats as 3-4-4, so "12345678901" becomes "123-4567-8901". The number must have at
        // least 11 characters or substring throws; characters after the eleventh are left out of
        // the display.
        String p1 = phone.substring(0,3)+"-";
        String p2 = phone.substring(3,7)+"-";
        String p3 = phone.substring(7,11);
        phones.append(p1).append(p2).append(p3);
        // On API 23 and above a missing CALL_PHONE grant only starts the permission request and
        // shows no dialog, so the user has to tap again after granting. Below 23 the confirm
        // dialog always shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions( getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                DialogUitl.showCancelConfirm(getActivity(), phones.toString(), new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        callPhone();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        } else {
            DialogUitl.showCancelConfirm(getActivity(), phones.toString(), new DialogUitl.chooseModify() {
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

    public void callPhone(){
        // ACTION_CALL dials at once without the dialer's own confirmation; the dialog before this
        // is the only confirm step.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    public void phonefromActivity(){
        // Unlike CheckCallPermisson, this skips both the fetch and the permission check, so phone
        // must already hold at least 11 characters.
        String p1 = phone.substring(0,3)+"-";
        String p2 = phone.substring(3,7)+"-";
        String p3 = phone.substring(7,11);
        DialogUitl.showCancelConfirm(getActivity(), p1+p2+p3, new DialogUitl.chooseModify() {
            @Override
            public void confirm() {
                StringBuilder phones = new StringBuilder();
                callPhone();
            }

            @Override
            public void cancel() {
            }
        });
    }
}
