/*
 * Drives the client's "me" screens under Robolectric against a StandInServer that is started
 * before each test, with user 1001 signed in, and stopped after it. Each test starts an activity
 * through AppRunner and waits, up to WAIT ms, for text, a toast or a dialog to appear. It then
 * taps views and checks two things: the Intents the shadow application recorded as started, and
 * the records left in the server's lists. The helpers find a visible TextView by its exact text
 * and climb to its RecyclerView row, so buttons inside that row can be tapped. click pauses before
 * each tap so that taps are not dropped for coming too fast.
 */
package com.welvaza.uclient.client.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.main.me.activity.AgentBlackActivity;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.index.activity.IndexSearchActivity;
import com.welvaza.uclient.client.main.index.activity.NearAgentNearActivity;
import com.welvaza.uclient.client.main.me.activity.BlackActivity;
import com.welvaza.uclient.client.main.me.activity.CollectActivity;
import com.welvaza.uclient.client.main.me.activity.CompanyNameActivity;
import com.welvaza.uclient.client.main.me.activity.EditActivity;
import com.welvaza.uclient.client.main.me.activity.EntrustHouseActivity;
import com.welvaza.uclient.client.main.me.activity.FeedBackActivity;
import com.welvaza.uclient.client.main.me.activity.IdentifyClientAuthticationActivity;
import com.welvaza.uclient.client.main.me.activity.MyHouseListActivity;
import com.welvaza.uclient.client.main.me.activity.MyIdentifityHouseActivity;
import com.welvaza.uclient.client.main.me.activity.VisibleActivity;
import com.welvaza.uclient.client.main.me.adapter.MeReLeaseAdapter;
import com.welvaza.uclient.client.main.me.bean.MeReleaseBean;
import com.welvaza.uclient.client.main.me.inter.MeReleaseClickInter;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.record.activity.VideoRecordActivity;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The client's "me" pages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MePagesTest {
    /**
     * Upper bound in milliseconds for every AppRunner.waitFor poll in this class; a condition
     * still unmet by then makes the surrounding assertTrue fail instead of hanging the test.
     */
    private static final long WAIT = 10000;
    private StandInServer server;
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        // The server has to be running before signIn, which is handed the server; every test that
        // does not sign in again runs as user 1001.
        server = new StandInServer().start();
        runner.grantAll();
        AppRunner.signIn(server, "1001");
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so the next test gets a new server from setUp.
        server.stop();
    }

    /**
     * Starts cls with a plain explicit Intent that has no extras; tests that need extras call
     * runner.start themselves.
     */
    private Activity start(Class<?> cls) throws Exception {
        return runner.start(cls.getName(), new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Removes and returns one Intent the shadow application recorded as started, or null when none
     * is left. Because each call consumes an Intent, tests also call it just to drain one they do
     * not check.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Checks once, without waiting; use waitShows where the text arrives from the server.
     */
    private static boolean shows(Activity a, String text) {
        return AppRunner.texts(a).contains(text);
    }

    private static void waitShows(Activity a, String text) {
        // The failure message carries everything the screen showed at that moment, which tells a
        // missing row apart from a wrongly worded one.
        assertTrue("screen shows " + text + ": " + AppRunner.texts(a), AppRunner.waitFor(() -> shows(a, text), WAIT));
    }

    private static void waitToast(String text) {
        // Only the latest toast is compared, so a toast replaced by another before a poll sees it
        // is missed; tests therefore wait for each toast right after the action that raises it.
        assertTrue("toast " + text, AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    /** The list row (a child of a RecyclerView) that shows this text. */
    private static View row(Activity a, String text) {
        // Searches the whole window, starting from its decor view.
        return row(a.getWindow().getDecorView(), text);
    }

    /**
     * The text must sit somewhere inside a RecyclerView item. The loop climbs parent by parent
     * until it reaches the item that is a direct child of the RecyclerView, so buttons in the row
     * can then be looked up with findViewById.
     */
    private static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("row " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Depth-first search over children in index order, returning the first exact match. Any view
     * that is not VISIBLE cuts off its whole subtree, so text on hidden tabs or gone rows is never
     * found.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void click(View v) {
        AppRunner.idle(350); // FastClick drops taps less than 300 ms apart
        // performClick returns true only when a click listener ran, so tapping a view that has no
        // listener fails the test here.
        assertTrue(v.performClick());
    }

    /**
     * Scans the server's houses list in order and returns null when no record has that videoId;
     * the deletion tests assert exactly that null.
     */
    private JsonObject house(String videoId) {
        for (JsonElement e : server.list("houses")) {
            if (videoId.equals(e.getAsJsonObject().get("videoId").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * True if any record in the list named key belongs to user 1001 and has field equal to value.
     * The user is fixed, so this only checks the default signed-in user's records.
     */
    private boolean has(String key, String field, String value) {
        for (JsonElement e : server.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if ("1001".equals(o.get("userId").getAsString()) && value.equals(o.get(field).getAsString())) return true;
        }
        return false;
    }

    @Test
    public void meTabShowsCountsAndOpensEachRow() throws Exception {
        // The page extra "3" opens MainActivity on the tab whose texts the assertions below
        // expect.
        Activity main = runner.start(MainActivity.class.getName(),
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("page", "3"));
        waitShows(main, "3套 自己挂牌的房源");
        assertTrue(shows(main, "张三"));
        assertTrue(shows(main, "1套 经过我认证的房源"));
        // Drains an Intent started while the page loaded, so that each next() in the loop reads
        // the Intent of the row just clicked.
        next();
        // Each pair is a view id and the activity its click must start. Exactly one next() follows
        // each click, so a row that launches nothing makes the getComponent call on null fail.
        List<Object[]> rows = Arrays.asList(new Object[]{R.id.ll_renzheng, EditActivity.class},
                new Object[]{R.id.ll_wdwt, EntrustHouseActivity.class}, new Object[]{R.id.ll_gzsc, CollectActivity.class},
                new Object[]{R.id.ll_lljl, VisibleActivity.class}, new Object[]{R.id.ll_my_house, MyHouseListActivity.class},
                new Object[]{R.id.ll_identification_house, MyIdentifityHouseActivity.class},
                new Object[]{R.id.tv_identity, IdentifyClientAuthticationActivity.class},
                new Object[]{R.id.ll_red_packet, WebViewActivity.class}, new Object[]{R.id.ll_connect_service, ChatActivity.class});
        Intent opened = null;
        for (Object[] r : rows) {
            main.findViewById((Integer) r[0]).performClick();
            opened = next();
            assertEquals(((Class<?>) r[1]).getName(), opened.getComponent().getClassName());
        }
        // After the loop, opened holds the last row's Intent (the customer-service chat), whose
        // target user must be s9000.
        assertEquals("s9000", ((ChatInfo) opened.getSerializableExtra("chatInfo")).getToUserid());
    }

    @Test
    public void entrustedHousesCancelChooseAgentAndPublish() throws Exception {
        Activity a = start(EntrustHouseActivity.class);
        waitShows(a, "李经纪");
        // The send-message button in the entrusted agent's row opens a chat with that agent, whose
        // IM id is a2001.
        click(row(a, "李经纪").findViewById(R.id.ll_send_msg));
        assertEquals("a2001", ((ChatInfo) next().getSerializableExtra("chatInfo")).getToUserid());
        click(row(a, "李经纪").findViewById(R.id.ll_send_phone));
        // The call dialog is kept in call, so later waits can tell a newly shown dialog apart from
        // this one.
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("139-0013-9000", ((TextView) call.findViewById(R.id.tv_title)).getText().toString());
        // Cancel closes the dialog without dialling; no Intent is read afterwards.
        call.findViewById(R.id.tv_cancel).performClick();
        // On a row that has an agent, tv_wt_statu cancels the entrustment. The server then stores
        // agentId "0" for house 5001, and the agent's row disappears.
        click(row(a, "李经纪").findViewById(R.id.tv_wt_statu));
        waitToast("取消代理成功");
        assertEquals("0", house("5001").get("agentId").getAsString());
        assertTrue(AppRunner.waitFor(() -> !shows(a, "李经纪"), WAIT));

        // The same house, now without an agent, shows tv_wt_status instead. It opens
        // NearAgentNearActivity with the house's videoId 5001.
        click(row(a, "人民广场小区").findViewById(R.id.tv_wt_status));
        Intent near = next();
        assertEquals(NearAgentNearActivity.class.getName(), near.getComponent().getClassName());
        assertEquals("5001", near.getStringExtra("videoId"));
        // Robolectric records launched Intents without starting the activities, so the chooser is
        // started here by hand from the captured Intent.
        Activity chooser = runner.start(NearAgentNearActivity.class.getName(), near);
        waitShows(chooser, "王经纪");
        click(row(chooser, "王经纪").findViewById(R.id.tv_commitssion));
        // Waits for a showing dialog that is not the saved call dialog, which here is the entrust
        // confirmation.
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != call && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confim).performClick();
        assertTrue(AppRunner.waitFor(chooser::isFinishing, WAIT));
        // Hands the chooser's result back to a, as if it had returned from startActivityForResult,
        // using near as the request Intent; a then reloads and shows the new agent.
        shadowOf(a).receiveResult(near, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        waitShows(a, "王经纪");
        assertEquals("已委托0天", ((TextView) row(a, "王经纪").findViewById(R.id.tv_days)).getText().toString()); // entrusted today

        click(a.findViewById(R.id.iv_go_sale)); // not verified: the real-name dialog
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != call && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        // The real-name button in that dialog leads to IdentifyClientAuthticationActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_smrz).performClick();
        assertEquals(IdentifyClientAuthticationActivity.class.getName(), next().getComponent().getClassName());

        // Marks user 1001 as verified directly in the server's record. The next publish tap then
        // passes the check, so a finishes and VideoRecordActivity is started.
        server.userById("1001").addProperty("certifyStatus", "1");
        click(a.findViewById(R.id.iv_go_lease));
        assertTrue(AppRunner.waitFor(a::isFinishing, WAIT));
        Intent record = next();
        assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
    }

    @Test
    public void agentMayNotPublishFromEntrustList() throws Exception {
        // With agentStatus "1" the user counts as an agent, so publishing from the entrust list is
        // refused with a toast.
        server.userById("1001").addProperty("agentStatus", "1");
        Activity a = start(EntrustHouseActivity.class);
        click(a.findViewById(R.id.iv_go_sale));
        waitToast("您已是经纪人，不可在用户端发布房源");
        // Nothing is launched when the app refuses.
        assertNull(next());
    }

    @Test
    public void certifiedHousesOpenTheirDetail() throws Exception {
        Activity a = start(MyIdentifityHouseActivity.class);
        // Only 文三新村 (video 5008) counts as certified for this user; 外滩公寓 must not be listed.
        waitShows(a, "文三新村");
        assertFalse(shows(a, "外滩公寓"));
        // A click on the whole row, not on a button inside it, opens the house detail.
        row(a, "文三新村").performClick();
        Intent detail = next();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5008", detail.getStringExtra("videoId"));
    }

    @Test
    public void followedAreasAndFavourites() throws Exception {
        Activity a = start(CollectActivity.class);
        waitShows(a, "陆家嘴花园");
        View areas = a.findViewById(R.id.rc_attion); // followed communities tab
        // The sale button of a followed community opens IndexSearchActivity.
        click(row(areas, "陆家嘴花园").findViewById(R.id.ll_sale));
        Intent search = next();
        assertEquals(IndexSearchActivity.class.getName(), search.getComponent().getClassName());
        // Cancelling the follow removes the row from the list and removes aid 3002 from user
        // 1001's areaFollows on the server; the other followed community stays.
        click(row(areas, "陆家嘴花园").findViewById(R.id.tv_cancel_attention));
        assertTrue(AppRunner.waitFor(() -> find(areas, "陆家嘴花园") == null, WAIT));
        assertFalse(has("areaFollows", "aid", "3002"));
        assertNotNull(find(areas, "张江新苑"));

        ((android.support.v4.view.ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        waitShows(a, "文三新村"); // favourites tab: a taken-down house asks to be dropped
        // Tapping the picture of a taken-down house raises a dialog instead of opening it; tv_del
        // in that dialog removes the favourite.
        click(row(a, "文三新村").findViewById(R.id.iv_must_bg));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_del).performClick();
        waitToast("取消收藏成功");
        assertFalse(has("favorites", "videoId", "5008"));
        View favourites = a.findViewById(R.id.rc_collection);
        click(row(favourites, "陆家嘴花园").findViewById(R.id.iv_must_bg)); // pictures open the detail
        Intent detail = next();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5002", detail.getStringExtra("videoId"));
        click(row(favourites, "张江新苑").findViewById(R.id.iv_must_bg)); // videos open the player on this page
        // The player Intent carries a Bundle under the key "bundle", holding the videoId, the list
        // URL and a serializable list that is expected to have 2 entries once 5008 is gone.
        android.os.Bundle play = next().getBundleExtra("bundle");
        assertEquals("5003", play.getString("videoId"));
        assertEquals(HttpUrls.MY_COLLECTION.getUrl(), play.getString("httpurl"));
        assertEquals(2, ((List<?>) play.getSerializable("databeanlist")).size());
    }

    // A pull-to-refresh of the followed communities that fails for the network ends its spinner.
    @Test
    public void followedAreasRefreshOfflineEnds() throws Exception {
        Activity a = start(CollectActivity.class);
        waitShows(a, "陆家嘴花园");
        RecyclerView areas = a.findViewById(R.id.rc_attion);
        // Child 0 of the list is the refresh header, whose layout height shows how far it has been
        // pulled open.
        View header = areas.getChildAt(0);
        // Stopping the server before the gesture makes the refresh request fail with a network
        // error.
        server.stop();
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y=10, then move and up at y=400, all stamped with the same time t: a 390-pixel
        // drag that pulls the header open and starts the refresh.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            areas.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 50, step[1], 0));
        }
        // A positive height shows the header opened, so a refresh really started.
        assertTrue(header.getLayoutParams().height > 0);
        waitToast("网络不佳，请稍后重试");
        // Once the failure toast is shown, the header has collapsed back to height 0, so the
        // spinner does not stay.
        assertEquals(0, header.getLayoutParams().height);
    }

    @Test
    public void whoViewedAndWhoFavouritedMyHouses() throws Exception {
        Activity a = start(VisibleActivity.class);
        // Tab 0 lists who viewed the user's houses and tab 1 who favourited them, with the other
        // person's name.
        waitShows(a, "浏览了你的房源「人民广场小区」");
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        waitShows(a, "收藏了你的房源「外滩公寓」");
        assertTrue(shows(a, "李经纪"));
    }

    @Test
    public void myHousesDeleteAndAdjustPrice() throws Exception {
        Activity a = start(MyHouseListActivity.class);
        waitShows(a, "外滩公寓");
        click(row(a, "人民广场小区").findViewById(R.id.tv_change_price));
        Dialog tj = ShadowDialog.getLatestDialog();
        ((EditText) tj.findViewById(R.id.et_tj_price)).setText("9");
        // A price of 9 is refused locally, with a toast shown at once, so the test reads the toast
        // without waiting.
        tj.findViewById(R.id.tv_confirm).performClick();
        assertEquals("房屋价格不能低于10万", ShadowToast.getTextOfLatestToast());
        ((EditText) tj.findViewById(R.id.et_tj_price)).setText("500");
        tj.findViewById(R.id.tv_confirm).performClick();
        waitToast("调价成功");
        // The server stores the new price as sent; the row then shows the unit price recomputed
        // from it.
        assertEquals("500", house("5001").get("price").getAsString());
        waitShows(a, "58824元/平");

        // The delete icon asks for confirmation in a new dialog, told apart from the
        // still-referenced price dialog tj.
        click(row(a, "外滩公寓").findViewById(R.id.iv_del));
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != tj, WAIT));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confim).performClick();
        waitToast("删除成功");
        // house returns null once the server has removed 5008's sibling record 5004.
        assertNull(house("5004"));
        assertTrue(AppRunner.waitFor(() -> !shows(a, "外滩公寓"), WAIT));
    }

    // A rejected video in the release list shows why and is deleted; no screen builds this list, so a plain host shows it.
    @Test
    public void rejectedReleaseVideoIsDeleted() throws Exception {
        AppRunner.signIn(server, "2001"); // 5008's publisher; it was rejected
        // Builds one DataBean by hand: a houseName plus a videos array holding the server's own
        // 5008 record, parsed with StandInServer.GSON so the field names match the server's JSON.
        JsonObject bean = new JsonObject();
        bean.addProperty("houseName", "文三新村");
        bean.add("videos", new JsonArray());
        bean.getAsJsonArray("videos").add(house("5008"));
        // setup() drives the host activity through create, start and resume, so setContentView
        // below can render the list.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeReLeaseAdapter adapter = new MeReLeaseAdapter(host, new ArrayList<>(Collections.singletonList(
                StandInServer.GSON.fromJson(bean, MeReleaseBean.DataBean.class))));
        // A one-element array lets the anonymous listener set a flag that the polling lambda can
        // read.
        boolean[] fresh = new boolean[1];
        adapter.setMeReleaseClickInter(new MeReleaseClickInter() {
            public void Tj(MeReleaseBean.DataBean p) { }
            public void commit(String phone, String name, String city) { }
            public void deletePosition(MeReleaseBean.DataBean p) { }
            // Only freshData is checked; the adapter calls it after the delete request succeeds.
            public void freshData() { fresh[0] = true; }
            public void itemClick(String id, String type) { }
        });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        // The rejection reason comes from the 5008 record placed in the bean.
        waitShows(host, "房源信息不实");
        View cell = row(host, "房源信息不实");
        assertEquals("请删除重新上传", ((TextView) cell.findViewById(R.id.tv_break_rule_tip)).getText().toString());
        View delete = cell.findViewById(R.id.tv_break_rule_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete);
        assertTrue(AppRunner.waitFor(() -> fresh[0], WAIT));
        // server.calls records each request. The match needs a path that is a suffix of the delete
        // URL and a videoId parameter of 5008.
        assertTrue(server.calls.stream().anyMatch(c -> HttpUrls.DELETE_DELETEHOUSE_VIDEO.getUrl().endsWith(c.path)
                && "5008".equals(c.param("videoId"))));
        assertNull(house("5008"));
    }

    @Test
    public void feedbackNeedsContentThenIsStored() throws Exception {
        // The clienttype extra is sent with the feedback and stored as its client field.
        Activity a = runner.start(FeedBackActivity.class.getName(),
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("clienttype", "user"));
        ((EditText) a.findViewById(R.id.et_input)).setText("   ");
        // Whitespace-only text counts as empty, and the check is local, so the toast is read
        // without waiting.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_input)).setText("视频加载太慢");
        a.findViewById(R.id.tv_submit).performClick();
        waitToast("提交成功");
        assertTrue(a.isFinishing());
        // Reads the first feedback record, so the list must start empty for this test.
        JsonObject stored = server.list("feedback").get(0).getAsJsonObject();
        assertEquals("视频加载太慢", stored.get("content").getAsString());
        assertEquals("user", stored.get("client").getAsString());
    }

    @Test
    public void blacklistListsAndRemoves() throws Exception {
        // The same flow is run on the client and the agent blacklist screens. Each pass blocks
        // a2001 again, so the second screen also has one entry to remove.
        for (Class<?> screen : new Class<?>[]{BlackActivity.class, AgentBlackActivity.class}) {
            boolean[] done = new boolean[1];
            // Logs into TUIKit as u1001 and, only after that succeeds, adds a2001 to the
            // blacklist. done is set only on success, so any error ends in the wait timing out.
            TUIKit.login("u1001", "sig-u1001", new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    TIMFriendshipManager.getInstance().addBlackList(Arrays.asList("a2001"), new TIMValueCallBack<List<TIMFriendResult>>() {
                        @Override
                        public void onError(int code, String desc) {
                        }

                        @Override
                        public void onSuccess(List<TIMFriendResult> r) {
                            done[0] = true;
                        }
                    });
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                }
            });
            assertTrue(AppRunner.waitFor(() -> done[0], WAIT));
            Activity a = start(screen);
            RecyclerView list = a.findViewById(R.id.rl_black);
            // Both the adapter count and the laid-out child count must be 1, so that child 0
            // exists before it is tapped.
            assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, WAIT));
            // tv_yc on the row asks for confirmation; confirming removes the entry and shows the
            // empty-state view.
            click(list.getChildAt(0).findViewById(R.id.tv_yc));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confim).performClick();
            assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE, WAIT));
        }
    }

    @Test
    public void companyShortNameChecksAndReturns() throws Exception {
        Activity a = runner.start(CompanyNameActivity.class.getName(), new Intent(RuntimeEnvironment.getApplication(),
                CompanyNameActivity.class).putExtra("agent_company_name", "旧名"));
        EditText input = a.findViewById(R.id.et_nickname);
        // The field is prefilled from the agent_company_name extra.
        assertEquals("旧名", input.getText().toString());
        input.setText("");
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("公司简称不能为空", ShadowToast.getTextOfLatestToast());
        // Seven characters, one over the six allowed, are refused and the screen stays open.
        input.setText("一二三四五六七");
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("公司简称最多6个字", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        input.setText("安家地产");
        a.findViewById(R.id.tv_confirm).performClick();
        assertTrue(a.isFinishing());
        // A valid name finishes the screen with RERESULT_CODE and returns the name under the same
        // extra key.
        assertEquals(CompanyNameActivity.RERESULT_CODE, shadowOf(a).getResultCode());
        assertEquals("安家地产", shadowOf(a).getResultIntent().getStringExtra("agent_company_name"));
    }

    @Test
    public void expiredTokenSendsToLogin() throws Exception {
        // A token the server rejects makes the first authenticated request of the screen fail.
        com.welvaza.uclient.util.SharedPreferencesUtil.getInstance().savaToken("expired");
        start(EntrustHouseActivity.class);
        Intent login = null;
        // Polls next() every 100 ms until an Intent appears or WAIT passes, because the login
        // screen is launched only after the asynchronous request fails; with no Intent, login
        // stays null and the next line fails.
        for (long end = System.currentTimeMillis() + WAIT; login == null && System.currentTimeMillis() < end; ) {
            AppRunner.idle(100);
            login = next();
        }
        assertEquals(OneClickLoginActivity.class.getName(), login.getComponent().getClassName());
        // The rejected token is cleared to an empty string, not kept.
        assertEquals("", com.welvaza.uclient.util.SharedPreferencesUtil.getInstance().getToken());
    }
}
