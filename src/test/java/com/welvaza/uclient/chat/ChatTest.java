/*
 * Robolectric tests that drive the client's and the agent's chat screens against a StandInServer
 * and the IM SDK, signing in as user 1001 or 2001 in turn. Each test switches user through signIn,
 * which closes the open screens and then logs into TUIKit. It opens screens through start, which
 * records their controllers in screens so that closeAll and tearDown can destroy them. It follows
 * the app's navigation with next and reads what was sent with lastType. The IM conversations
 * outlive a test, so setUp clears them for both users before each test, while server is built
 * fresh every time.
 */
package com.welvaza.uclient.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.event.PostPhoneEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.BdWxActivity;
import com.welvaza.uclient.activity.ConversionActivity;
import com.welvaza.uclient.activity.SearchMessageActivity;
import com.welvaza.uclient.activity.SearchMessageThirdLevelActivity;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.fragment.VideoShareFragment;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.record.activity.AddAddRessGdActivity;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.server.StandInServer;
import com.welvaza.uclient.util.DialogUitl;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversation list and unread count, message search, both chats, sharing into a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The limit passed to every AppRunner.waitFor here; a condition still false when it runs out
     * fails its assertTrue.
     */
    private static final long WAIT = 10000;
    /**
     * Started in setUp and stopped in tearDown. Tests read its lists (houses, exchanges, invites)
     * and its recorded calls, and replace single routes with route.
     */
    private StandInServer server;
    /**
     * Controllers of every activity opened through start, in opening order; closeAll destroys them
     * newest first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Assigned before the loop below, because signIn looks the user up through
        // server.userById.
        server = new StandInServer().start();
        new AppRunner().grantAll();
        // The IM stand-in lives as long as the test process: start each test with no conversations.
        for (String user : new String[]{"1001", "2001"}) {
            // Each user is signed in in turn, so the loop below deletes the conversations seen by
            // that user.
            signIn(user);
            for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
                // Removes both the conversation and its local messages, so lastType starts at null
                // for every peer.
                TIMManager.getInstance().deleteConversationAndLocalMsgs(c.getType(), c.getPeer());
            }
        }
    }

    @After
    public void tearDown() {
        closeAll();
        server.stop();
    }

    @Test
    public void conversationListShowsUnreadAndOpensChat() throws Exception {
        signIn("2001");
        // The agent, 2001, sends a text to the client's IM id u1001. The empty type confirms it
        // went out as a plain text before the client signs in.
        type(start(AgentChatActivity.class, chatIntent(AgentChatActivity.class, "u1001", "张三")), "您好，房子还在");
        assertEquals("", lastType("u1001"));

        signIn("1001");
        Activity main = start(MainActivity.class, new Intent());
        View point = main.findViewById(R.id.tv_point);
        // The unread dot on the home screen turns visible once the new message counts as unread.
        assertTrue(AppRunner.waitFor(() -> point.getVisibility() == View.VISIBLE, WAIT));
        main.findViewById(R.id.rl_message).performClick();
        RecyclerView list = ((ConversationLayout) main.findViewById(R.id.conversation_layout)).getConversationList();
        // Exactly one row, because setUp left no other conversation.
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 1, WAIT));
        shows(main, "您好，房子还在");

        list.getChildAt(0).performClick();
        Intent opened = next(ChatActivity.class);
        // The chat that opens is addressed to the agent's IM id a2001, not to the numeric user id
        // 2001.
        assertEquals("a2001", ((ChatInfo) opened.getSerializableExtra("chatInfo")).getToUserid());
        start(ChatActivity.class, opened);
        // Opening the chat marks the conversation read, which hides the same dot again.
        assertTrue(AppRunner.waitFor(() -> point.getVisibility() == View.GONE, WAIT));

        list.getChildAt(0).performLongClick();
        // The row's long press shows a popup window, which is read back from the application's
        // shadow.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_list);
        assertTrue(AppRunner.waitFor(() -> menu.getChildCount() == 1, WAIT));
        // The menu holds a single item; clicking it removes the conversation from the list and
        // from the SDK.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 0, WAIT));
        assertTrue(TIMManager.getInstance().getConversationList().isEmpty());

        main.findViewById(R.id.tv_phb).performClick();
        // next only checks that this screen was started; it is never opened.
        next(com.welvaza.uclient.record.activity.AgentRankListActivity.class);
        main.findViewById(R.id.tv_tc).performClick();
        next(com.welvaza.uclient.client.main.me.activity.FeedBackActivity.class);
    }

    @Test
    public void agentConversationOpensAgentChat() throws Exception {
        signIn("1001");
        // The reverse of the test above: the client writes, and the agent's conversation row must
        // open AgentChatActivity rather than ChatActivity.
        type(start(ChatActivity.class, chatIntent(ChatActivity.class, "a2001", "李经纪")), "想看房");
        signIn("2001");
        Activity main = start(AgentMainActivity.class, new Intent());
        main.findViewById(R.id.rl_message).performClick();
        RecyclerView list = ((ConversationLayout) main.findViewById(R.id.conversation_layout)).getConversationList();
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 1, WAIT));
        list.getChildAt(0).performClick();
        Intent opened = next(AgentChatActivity.class);
        shows(start(AgentChatActivity.class, opened), "想看房");
    }

    @Test
    public void searchFindsTextsAndHouseCards() throws Exception {
        signIn("1001");
        Activity chat = start(ChatActivity.class, houseChat());
        // houseChat makes the chat send the house card by itself, so the card is awaited before
        // any text is typed.
        assertTrue(AppRunner.waitFor(() -> "HouseVideo".equals(lastType("a2001")), WAIT));
        // Both texts contain the keyword searched below, which gives the two-match count later on.
        type(chat, "靠近地铁吗");
        type(chat, "地铁几号线");
        // The same user stays signed in; only the screens are closed, so the main screen below
        // starts fresh.
        closeAll();

        Activity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.rl_message).performClick();
        RecyclerView list = ((ConversationLayout) main.findViewById(R.id.conversation_layout)).getConversationList();
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 1, WAIT));
        main.findViewById(R.id.rl_search).performClick();
        Activity search = start(SearchMessageActivity.class, next(SearchMessageActivity.class));
        EditText field = search.findViewById(R.id.et_search);
        // Searching with the field still empty must answer with this toast instead of running a
        // search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        field.setText("人民广场");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword from the house card's name finds the card itself, listed with the video
        // prefix.
        shows(search, "[视频]人民广场小区");

        field.setText("地铁");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = search.findViewById(R.id.rv_search_data);
        // Both matching texts sit in one conversation, so one row sums them up as two records.
        shows(search, "2条相关聊天记录");
        rows.getChildAt(0).performClick();
        Activity detail = start(SearchMessageThirdLevelActivity.class, next(SearchMessageThirdLevelActivity.class));
        RecyclerView matches = detail.findViewById(R.id.rv_search_data);
        // The detail screen lists each of the two matching messages separately.
        assertTrue(AppRunner.waitFor(() -> matches.getChildCount() == 2, WAIT));
        shows(detail, "地铁几号线");
        matches.getChildAt(0).performClick();
        // Clicking a match opens the chat with the agent.
        assertEquals("a2001", ((ChatInfo) next(ChatActivity.class).getSerializableExtra("chatInfo")).getToUserid());
    }

    @Test
    public void clientAndAgentExchangeWeChat() throws Exception {
        signIn("1001");
        Activity chat = start(ChatActivity.class, chatIntent(ChatActivity.class, "a2001", "李经纪"));
        ((ChatLayout) chat.findViewById(R.id.chat_layout)).mLLWx.performClick();
        // The confirm button of the dialog that the WeChat button opens leads to BdWxActivity,
        // started for a result.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confim), null);
        ShadowActivity.IntentForResult bind = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(BdWxActivity.class.getName(), bind.intent.getComponent().getClassName());
        Activity wx = start(BdWxActivity.class, bind.intent);
        ((EditText) wx.findViewById(R.id.et_nickname)).setText("zhangsan");
        wx.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRunner.waitFor(wx::isFinishing, WAIT));
        // Robolectric does not deliver results by itself, so the result that BdWxActivity set is
        // handed to the chat by hand.
        shadowOf(chat).receiveResult(bind.intent, Activity.RESULT_OK, shadowOf(wx).getResultIntent());
        // Once the name is bound, the chat sends the exchange request to the agent.
        assertTrue(AppRunner.waitFor(() -> "WechatExchangeRequest".equals(lastType("a2001")), WAIT));

        signIn("2001");
        Activity agentChat = start(AgentChatActivity.class, chatIntent(AgentChatActivity.class, "u1001", "张三"));
        shows(agentChat, "同意");
        agentChat.findViewById(R.id.tv_agree).performClick();
        assertTrue(AppRunner.waitFor(() -> "WechatExchangeAccept".equals(lastType("u1001")), WAIT));
        // After the agreement, the server's first exchange record holds status "1".
        assertEquals("1", server.list("exchanges").get(0).getAsJsonObject().get("status").getAsString());

        signIn("1001");
        Activity again = start(ChatActivity.class, chatIntent(ChatActivity.class, "a2001", "李经纪"));
        // Back on the client's side, the chat shows the value lijingji, and tv_copy must put that
        // same value on the clipboard.
        shows(again, "lijingji");
        again.findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("lijingji", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void agentInvitesClientToViewing() throws Exception {
        signIn("2001");
        Activity chat = start(AgentChatActivity.class, chatIntent(AgentChatActivity.class, "u1001", "张三"));
        ((ChatLayout) chat.findViewById(R.id.chat_layout)).mLlYqsk.performClick();
        // DialogUitl.dialog is a static field that holds the most recently shown dialog. Tests
        // keep the reference and compare it later to detect a new dialog.
        Dialog invite = DialogUitl.dialog;
        invite.findViewById(R.id.tv_invate_btn).performClick();
        // Sending is checked step by step: without a time, then without a place, each is refused
        // with its own toast.
        assertEquals("请先选择时间", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.rl_select_time).performClick();
        // "OK" is the button text that click looks up under the picker dialog's decor view.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // The chosen time is written in the form yyyy-MM-dd HH:mm, which the pattern checks digit
        // by digit.
        assertTrue(((TextView) invite.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        invite.findViewById(R.id.tv_invate_btn).performClick();
        assertEquals("请先选择位置", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.ll_select_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The address picker is opened with the intent the chat asked a result for. Its first
        // search hit is chosen, and its result is handed back as in the WeChat test.
        Activity address = start(AddAddRessGdActivity.class, pick.intent);
        ((EditText) address.findViewById(R.id.et_search)).setText("人民广场");
        RecyclerView places = address.findViewById(R.id.rv_local_address);
        assertTrue(AppRunner.waitFor(() -> places.getChildCount() > 0, WAIT));
        places.getChildAt(0).performClick();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        // The first place found for the search appears as the dialog's address.
        assertEquals("上海市黄浦区西藏中路1号", ((TextView) invite.findViewById(R.id.tv_select_address)).getText().toString());
        invite.findViewById(R.id.tv_invate_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> "InviteViewRequest".equals(lastType("u1001")), WAIT));
        // Sending the invitation also dismisses the dialog.
        assertTrue(!invite.isShowing());

        signIn("1001");
        Activity client = start(ChatActivity.class, chatIntent(ChatActivity.class, "a2001", "李经纪"));
        shows(client, "对方向您发送了实地看房邀请");
        client.findViewById(R.id.ll_root).performClick();
        // Clicking the invitation card opens a dialog of its own. The check that it differs from
        // invite makes sure the agent's old dialog is not taken for it.
        assertTrue(AppRunner.waitFor(() -> DialogUitl.dialog != invite && DialogUitl.dialog.isShowing(), WAIT));
        // a refusal the server turns down is said, and no refusal goes to the agent
        server.route(HttpUrls.REFUSE_INVITE, call -> StandInServer.fail("INVITE_CLOSED", "邀请已失效"));
        // Captured before the refusal, so the wait after the second card click can tell the new
        // dialog from this one.
        Dialog refused = DialogUitl.dialog;
        refused.findViewById(R.id.tv_invate_reject).performClick();
        assertTrue(AppRunner.waitFor(() -> "邀请已失效".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // The refusal failed on the server, so the newest message to the agent is still the
        // agent's own request.
        assertEquals("InviteViewRequest", lastType("a2001"));
        client.findViewById(R.id.ll_root).performClick();
        assertTrue(AppRunner.waitFor(() -> DialogUitl.dialog != refused && DialogUitl.dialog.isShowing(), WAIT));
        // The reopened dialog still carries the address that the agent chose.
        assertEquals("上海市黄浦区西藏中路1号", ((TextView) DialogUitl.dialog.findViewById(R.id.tv_select_address)).getText().toString());
        DialogUitl.dialog.findViewById(R.id.tv_invate_agree).performClick();
        assertTrue(AppRunner.waitFor(() -> "InviteViewAccept".equals(lastType("a2001")), WAIT));
        // Acceptance sets the server's first invite record to status "1".
        assertEquals("1", server.list("invites").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void shareVideoIntoChat() throws Exception {
        signIn("1001");
        // One earlier message makes sure the picker below lists exactly one conversation.
        type(start(ChatActivity.class, chatIntent(ChatActivity.class, "a2001", "李经纪")), "你好");
        closeAll();

        // A bare FragmentActivity serves only as the host for the share dialog fragment.
        FragmentActivity player = start(FragmentActivity.class, new Intent());
        VideoShareFragment share = new VideoShareFragment();
        Bundle args = new Bundle();
        args.putSerializable("videoBean", house("5001"));
        share.setArguments(args);
        share.show(player.getSupportFragmentManager(), "VideoShareFragment");
        // Lets the fragment transaction run, so that getDialog returns the shown dialog.
        AppRunner.idle(200);
        share.getDialog().findViewById(R.id.ll_sx).performClick();
        Activity pick = start(ConversionActivity.class, next(ConversionActivity.class));
        RecyclerView list = ((ConversationLayout) pick.findViewById(R.id.conversation_layout)).getConversationList();
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 1, WAIT));
        list.getChildAt(0).performClick();
        Intent opened = next(ChatActivity.class);
        // The chosen conversation receives the video id, and the chat then sends that house as a
        // card.
        assertEquals("5001", ((ChatInfo) opened.getSerializableExtra("chatInfo")).getVideoId());
        Activity chat = start(ChatActivity.class, opened);
        assertTrue(AppRunner.waitFor(() -> "HouseVideo".equals(lastType("a2001")), WAIT));
        shows(chat, "人民广场小区");
        chat.findViewById(R.id.rl_root).performClick();
        // The card's root view opens the video player for that house.
        next(com.welvaza.uclient.activity.VideoPlayActivity.class);
    }

    /** A long press on a row of the conversation picker offers to delete that conversation. */
    @Test
    public void conversionPickerDeletesConversation() throws Exception {
        signIn("1001");
        type(start(ChatActivity.class, chatIntent(ChatActivity.class, "a2001", "李经纪")), "你好");
        closeAll();
        Bundle bundle = new Bundle();
        // The picker is given an empty ChatInfo under the "bundle" extra, which is enough for it
        // to list conversations.
        bundle.putSerializable("chatInfo", new ChatInfo());
        Activity pick = start(ConversionActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConversionActivity.class).putExtra("bundle", bundle));
        RecyclerView list = ((ConversationLayout) pick.findViewById(R.id.conversation_layout)).getConversationList();
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 1, WAIT));
        list.getChildAt(0).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails with this message when the long press showed no popup at all.
        assertNotNull("no menu shown", pop);
        ListView menu = pop.getContentView().findViewById(R.id.pop_menu_list);
        assertTrue(AppRunner.waitFor(() -> menu.getChildCount() == 1, WAIT));
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 0, WAIT));
        assertTrue(TIMManager.getInstance().getConversationList().isEmpty());
    }

    /** The checks of the client's chat: calling the agent (and a peer with no phone), blacklisting. */
    @Test
    public void clientChatRules() throws Exception {
        signIn("1001");
        Activity chat = start(ChatActivity.class, chatIntent(ChatActivity.class, "a2001", "李经纪"));
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        layout.mLlPhone.performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && "139-0013-9000".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()), WAIT));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confim), null);
        // A one-slot array, so the lambda can hand the polled intent out for the checks below.
        Intent[] call = new Intent[1];
        assertTrue(AppRunner.waitFor(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_CALL.equals(call[0].getAction()), WAIT));
        // The dial intent carries the same number without the dashes, e.g. 139-0013-9000 becomes
        // tel:13900139000.
        assertEquals("tel:13900139000", call[0].getDataString());

        // The blacklist outlives the test in the IM state, so the finally block removes a2001
        // again even when an assertion fails.
        try {
            layout.getTitleBar().getRightGroup().performClick();
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_jrhmd), null);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confim), null);
            assertTrue(AppRunner.waitFor(() -> "加入黑名单成功".equals(ShadowToast.getTextOfLatestToast()), WAIT));
            layout.getTitleBar().getRightGroup().performClick();
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_jrhmd), null);
            // A second attempt is refused at once with this toast, with no confirm dialog.
            assertEquals("此人已在黑名单列表", ShadowToast.getTextOfLatestToast());
        } finally {
            List<String> peer = new ArrayList<>();
            peer.add("a2001");
            // Both callbacks do nothing, so an error while removing goes unnoticed here.
            com.tencent.imsdk.TIMFriendshipManager.getInstance().deleteBlackList(peer, new com.tencent.imsdk.TIMValueCallBack<List<com.tencent.imsdk.friendship.TIMFriendResult>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<com.tencent.imsdk.friendship.TIMFriendResult> result) {
                }
            });
            // Also removes the peer from the locally kept blacklist, which is separate from the
            // SDK's.
            com.tencent.qcloud.tim.uikit.utils.SharedPreferenceUtils.getInstance().removeBlack("a2001");
        }
        closeAll();
        // u9999 is a peer for whom calling ends in the failure toast.
        Activity admin = start(ChatActivity.class, chatIntent(ChatActivity.class, "u9999", "某人"));
        ((ChatLayout) admin.findViewById(R.id.chat_layout)).mLlPhone.performClick();
        assertTrue(AppRunner.waitFor(() -> "拨打失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), WAIT));

        // An agent the server knows but with no number: one request, then the same message.
        server.route(HttpUrls.getMobile, request -> StandInServer.ok(""));
        // The count before the click, so that only the requests caused by this click are measured.
        long asked = calls(HttpUrls.getMobile);
        // Clears the earlier toast, which carries the same text and would otherwise satisfy the
        // wait at once.
        ShadowToast.reset();
        ((ChatLayout) admin.findViewById(R.id.chat_layout)).mLlPhone.performClick();
        assertTrue(AppRunner.waitFor(() -> "拨打失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // Gives any further request time to arrive before counting, so a repeated request would
        // show up as more than one.
        AppRunner.idle(500);
        assertEquals(asked + 1, calls(HttpUrls.getMobile));
    }

    /** The agent's call button with a peer whose profile holds no number. */
    @Test
    public void agentCallWithoutPeerNumber() throws Exception {
        signIn("2001");
        AgentChatActivity chat = start(AgentChatActivity.class, chatIntent(AgentChatActivity.class, "u1001", "张三"));
        // Posting PostPhoneEvent starts the agent chat's call path without a click.
        EventBus.getDefault().post(new PostPhoneEvent());
        assertTrue(AppRunner.waitFor(() -> "拨打失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // the call permission granted while no number is known
        ShadowToast.reset();
        // Calls the permission callback directly with ChatActivity's request code. With no number
        // known, it must still end in the failure toast.
        chat.onRequestPermissionsResult(ChatActivity.REQUEST_CODE_ASK_CALL_PHONE, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("拨打失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** A chat left before its house card went out sends none. */
    @Test
    public void chatLeftAtOnceSendsNoHouseCard() throws Exception {
        signIn("2001");
        // The house chat's intent is redirected to the agent's screen, and its peer is set to the
        // client.
        Intent agentChat = houseChat().setClass(RuntimeEnvironment.getApplication(), AgentChatActivity.class);
        ((ChatInfo) agentChat.getSerializableExtra("chatInfo")).setToUserid("u1001");
        // Runs the whole lifecycle at once, so the screen is gone before the card could be sent.
        Robolectric.buildActivity(AgentChatActivity.class, agentChat).setup().pause().stop().destroy();
        // Gives a pending send time to happen; null afterwards means no message of any type went
        // out.
        AppRunner.idle(300);
        assertEquals(null, lastType("u1001"));
        signIn("1001");
        Robolectric.buildActivity(ChatActivity.class, houseChat()).setup().pause().stop().destroy();
        AppRunner.idle(300);
        // The house's own agent IM id is the peer the client's chat would have sent the card to.
        assertEquals(null, lastType(house("5001").getImAgentId()));
    }

    /** The agent asks for the client's phone; the client's refusal and acceptance come back as messages. */
    @Test
    public void phoneExchangeAnswers() throws Exception {
        signIn("2001");
        ChatLayout layout = start(AgentChatActivity.class, chatIntent(AgentChatActivity.class, "u1001", "张三")).findViewById(R.id.chat_layout);
        layout.mLlPhone.performClick();
        // The agent's phone button sends an exchange request to the client.
        assertTrue(AppRunner.waitFor(() -> "PhoneExchangeRequest".equals(lastType("u1001")), WAIT));
        signIn("1001");
        Activity chat = start(ChatActivity.class, chatIntent(ChatActivity.class, "a2001", "李经纪"));
        // The refuse button only exists once the request card is shown, so it is awaited.
        assertTrue(AppRunner.waitFor(() -> chat.findViewById(R.id.tv_reject) != null, WAIT));
        chat.findViewById(R.id.tv_reject).performClick();
        assertTrue(AppRunner.waitFor(() -> "PhoneExchangeRefuse".equals(lastType("a2001")), WAIT));
        // Refusing sets the server's first exchange record to status "-1".
        assertEquals("-1", server.list("exchanges").get(0).getAsJsonObject().get("status").getAsString());

        signIn("2001");
        layout = start(AgentChatActivity.class, chatIntent(AgentChatActivity.class, "u1001", "张三")).findViewById(R.id.chat_layout);
        layout.mLlPhone.performClick();
        // Waiting for two exchange records makes sure the second request has reached the server,
        // not only the first one.
        assertTrue(AppRunner.waitFor(() -> server.list("exchanges").size() == 2 && "PhoneExchangeRequest".equals(lastType("u1001")), WAIT));
        signIn("1001");
        Activity again = start(ChatActivity.class, chatIntent(ChatActivity.class, "a2001", "李经纪"));
        shows(again, "同意");
        ArrayList<View> agrees = new ArrayList<>();
        // findViewsWithText collects every view showing this text, and the last one found is the
        // one clicked.
        again.getWindow().getDecorView().findViewsWithText(agrees, "同意", View.FIND_VIEWS_WITH_TEXT);
        agrees.get(agrees.size() - 1).performClick();
        assertTrue(AppRunner.waitFor(() -> "PhoneExchangeAccept".equals(lastType("a2001")), WAIT));
        // After the acceptance, the chat shows the exchanged number.
        shows(again, "已同意交换电话 13800138000");
    }

    /** Signs the user in as the login screens and the home screen's IM login do, closing the screens of the one before. */
    private void signIn(String userId) {
        // Closes the previous user's screens first, so none of them runs on under the new login.
        closeAll();
        AppRunner.signIn(server, userId);
        boolean[] done = new boolean[1];
        // Logs into TUIKit with the IM id from the server's user record and a fixed sig. onError
        // stays empty, so a failed login shows up only as the timeout at the wait below.
        TUIKit.login(server.userById(userId).get("imUserId").getAsString(), "sig", new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        assertTrue(AppRunner.waitFor(() -> done[0], WAIT));
    }

    /** Closes every screen started so far, as leaving them does. */
    private void closeAll() {
        // Runs from the newest controller to the oldest, the reverse of the order the screens were
        // opened in.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself is already gone
            }
        }
        screens.clear();
        // Drops started intents that were not consumed, so that next cannot match one left behind
        // by a closed screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist on return.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        // Lets the main looper run work the screen posted on starting before the test touches it.
        AppRunner.idle(200);
        return screen.get();
    }

    /** The requests the app has sent to the url's path. */
    private long calls(HttpUrls url) {
        // Removes the HOST prefix from the full url: HOST followed by "/a/b" gives "/a/b", the
        // form compared with each recorded call's path.
        String path = url.getUrl().substring(HttpUrls.HOST.length());
        return server.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    /** The next screen of the class the app opened. */
    private static Intent next(Class<?> cls) {
        Intent[] next = new Intent[1];
        // Each poll takes an intent off the started queue. Intents of other classes are dropped
        // until one names cls, e.g. A then ChatActivity loses A when ChatActivity is looked for.
        assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && cls.getName().equals(next[0].getComponent().getClassName()), WAIT));
        return next[0];
    }

    private static Intent chatIntent(Class<?> cls, String peer, String name) {
        ChatInfo info = new ChatInfo();
        // C2C marks a one-to-one chat, the conversation type that lastType reads.
        info.setType(TIMConversationType.C2C);
        info.setToUserid(peer);
        info.setChatName(name);
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("chatInfo", info);
    }

    /** A chat opened from a house's page, as its chat button fills it (the house card goes first). */
    private Intent houseChat() {
        VideoBean.DataBean.ListBean house = house("5001");
        Intent intent = chatIntent(ChatActivity.class, house.getImAgentId(), house.getAgentName());
        ChatInfo info = (ChatInfo) intent.getSerializableExtra("chatInfo");
        // Copies the house's fields into the chat info; the chat builds the card it sends first
        // from them.
        info.setVideoId(house.getVideoId());
        info.setCate(house.getCate());
        info.setMediaType(house.getMediaType());
        info.setCoverUrl(house.getCoverUrl());
        info.setHouseName(house.getHouseName());
        info.setArea(house.getArea());
        info.setPrice(house.getPrice());
        return intent;
    }

    private VideoBean.DataBean.ListBean house(String videoId) {
        // A linear search over the server's houses by videoId.
        for (JsonElement e : server.list("houses")) {
            if (videoId.equals(e.getAsJsonObject().get("videoId").getAsString())) {
                // The matching JSON object is turned into the app's own list bean with the
                // server's Gson.
                return StandInServer.GSON.fromJson(e, VideoBean.DataBean.ListBean.class);
            }
        }
        // An unknown id fails the test at once instead of yielding null.
        throw new AssertionError("no house " + videoId);
    }

    private static void type(Activity chat, String text) {
        // In the input layout, the code takes child 0 as the text field and child 1 as the send
        // button.
        ViewGroup input = ((ChatLayout) chat.findViewById(R.id.chat_layout)).getInputLayout();
        ((EditText) input.getChildAt(0)).setText(text);
        input.getChildAt(1).performClick();
        assertTrue(AppRunner.waitFor(() -> {
            // Reads the last message of the first conversation in the list, or null when there is
            // none.
            TIMMessage last = TIMManager.getInstance().getConversationList().isEmpty() ? null
                    : TIMManager.getInstance().getConversationList().get(0).getLastMsg();
            // Done only once that message's extra equals the typed text; otherwise the wait fails
            // the test.
            return last != null && text.equals(MessageInfoUtil.TIMMessage2MessageInfo(last).getExtra());
        }, WAIT));
    }

    /** Waits until the screen shows the text. */
    private static void shows(Activity screen, String text) {
        // The wait's own result is ignored, so the assertion below can report the texts actually
        // on screen.
        AppRunner.waitFor(() -> AppRunner.texts(screen).contains(text), WAIT);
        assertTrue(text + " not in " + AppRunner.texts(screen), AppRunner.texts(screen).contains(text));
    }

    /** Clicks the view, or the view under it showing the text. */
    private static void click(View view, String text) {
        assertNotNull(view);
        if (text != null) {
            ArrayList<View> found = new ArrayList<>();
            view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Takes the first match; found.get(0) throws when no view under view shows the text.
            view = found.get(0);
        }
        view.performClick();
        // Lets the work the click posted run before the caller goes on.
        AppRunner.idle(100);
    }

    /** The custom type of the newest message of the signed-in user's chat with peer ("" for a text, null for none). */
    private static String lastType(String peer) {
        // Reads the conversation with peer for the user signed in at the time of the call.
        TIMMessage last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getLastMsg();
        return last == null ? null : MessageInfoUtil.TIMMessage2MessageInfo(last).getCustomType();
    }
}
