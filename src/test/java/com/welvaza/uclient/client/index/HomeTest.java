/*
 * Robolectric tests that start the client's main screen and the older home fragment against the
 * test server and check what the user sees and what the app sends. IndexTestBase signs in user
 * 1001 with Shanghai's city code and coordinates before each test, and some tests overwrite those
 * preferences before starting. Each test starts a screen, waits with await for replies that arrive
 * later, then checks views, stored preferences, the server's recorded calls and state, and the
 * intents caught by awaitIntent.
 */
package com.welvaza.uclient.client.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.CityListActivity;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.IdentifityHouseDetailActivity;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.index.activity.HouseFindHelpActivity;
import com.welvaza.uclient.client.main.index.activity.IndexSearchActivity;
import com.welvaza.uclient.client.main.index.activity.SecondHouseActivity;
import com.welvaza.uclient.client.main.index.fragment.HomeFragment;
import com.welvaza.uclient.client.main.index.fragment.IndexFrament;
import com.welvaza.uclient.client.main.me.fragment.UserFragment;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.util.IdentifityDialog;
import com.welvaza.uclient.util.RedPacketDialog;
import com.welvaza.uclient.util.SMRZDialog;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The client home shell, red packet, clipboard link, home data, city pick and the video feed. */
public class HomeTest extends IndexTestBase {

    /**
     * Starts a fresh MainActivity with no intent on every call, so calling it twice in one test
     * acts as a second launch of the app.
     */
    private Activity main() throws Exception {
        return start(MainActivity.class, null);
    }

    /**
     * Returns the first HomeFragment attached to the activity's support fragment manager, or null
     * if none is attached yet.
     */
    private static HomeFragment home(Activity main) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T dialog(Class<T> cls) {
        Dialog[] found = new Dialog[1];
        await(cls.getSimpleName() + " shows", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (cls.isInstance(d) && d.isShowing()) found[0] = d;
            return found[0] != null;
        });
        return (T) found[0];
    }

    @Test
    public void homeLoadsCitiesAndFavouritesUploadsLocationAndSwitchesTabs() throws Exception {
        // Storing "0" here means the later check for 31.230416 can only pass if the app writes a
        // position of its own.
        SharedPreferencesUtil.getInstance().savaLat("0");
        // Emptying the shared static cache first means the wait for six entries can only be met by
        // this start.
        MyApplication.mCityListBeans.clear();
        Activity main = main();
        await("city list cached", () -> MyApplication.mCityListBeans.size() == 6);
        await("favourites cached", () -> SharedPreferencesUtil.getInstance().getLocalId("collectionId").contains("5002"));
        JsonObject user = server.userById("1001");
        await("location uploaded", () -> user.has("lat"));
        assertEquals("021", user.get("cityId").getAsString());
        assertEquals("31.230416", SharedPreferencesUtil.getInstance().getLat());
        ViewGroup tabs = home(main).getView().findViewById(R.id.index_tab_layout); // marks the page shown: 二手房
        assertEquals(0xFF333333, ((TextView) tabs.getChildAt(0)).getCurrentTextColor()); // the marked title's colour
        assertEquals(0xFF999999, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        tap(main.findViewById(R.id.rl_fb)); // publishing asks a user without real-name check to take it first
        dialog(SMRZDialog.class);
        // After switching to the user tab, the loop asserts that UserFragment is shown and
        // HomeFragment is hidden; fragments of any other class are not checked.
        tap(main.findViewById(R.id.rl_me));
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment || f instanceof HomeFragment) assertEquals(f instanceof UserFragment, !f.isHidden());
        }
    }

    @Test
    public void welcomeRedPacketOpensOnceWithItsAmount() throws Exception {
        main();
        // The first start shows the welcome packet; tapping it asks for the amount, which arrives
        // later, hence the await.
        RedPacketDialog packet = dialog(RedPacketDialog.class);
        packet.findViewById(R.id.iv_red_packet).performClick();
        TextView money = packet.findViewById(R.id.tv_money);
        await("amount shown", () -> money.getText().toString().equals("￥8.88"));
        // Opening the packet also records the same amount on user 1001 on the server.
        assertEquals("8.88", server.userById("1001").get("welcomeRedEnvelope").getAsString());
        packet.findViewById(R.id.rl_red_packet_wechat).performClick();
        assertEquals(HttpUrls.WAPHOST + "/redenvelope", awaitIntent(WebViewActivity.class).getStringExtra("url"));
        // opened: the next start's check answers NOT_EXISTS and no packet shows
        ShadowDialog.reset();
        // A second start checks again; the wait for two checkRedEnvelope calls, one per start, is
        // the sign that the second answer has come back.
        main();
        await("checked again", () -> server.calls.stream().filter(c -> c.path.endsWith("checkRedEnvelope")).count() == 2);
        // Extra idle time so that a packet dialog shown late would still be seen by the assertion
        // below.
        AppRunner.idle(500);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof RedPacketDialog));
    }

    @Test
    public void certifiedLinkOnClipboardOpensItsHouse() throws Exception {
        // Robolectric's clipboard, seeded with a certified-house link before the screen starts.
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText("#UHOME:CERT:5001#");
        Activity main = main();
        IdentifityDialog dialog = dialog(IdentifityDialog.class);
        assertEquals("人民广场小区", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        // The clipboard is emptied once the link is read, so the same link does not open the
        // dialog again.
        assertEquals("", clip.getText().toString());
        dialog.findViewById(R.id.tv_identify).performClick();
        assertEquals("5001", awaitIntent(IdentifityHouseDetailActivity.class).getStringExtra("videoId"));
        // a second link shows its own house
        clip.setText("#UHOME:CERT:5004#");
        // Pausing and resuming the same activity makes it read the clipboard again without
        // starting it over.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        IdentifityDialog second = dialog(IdentifityDialog.class);
        assertEquals("外滩公寓", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        second.findViewById(R.id.tv_identify).performClick();
        assertEquals("5004", awaitIntent(IdentifityHouseDetailActivity.class).getStringExtra("videoId"));
    }

    @Test
    public void homeShowsMarketAndItsEntriesOpenTheirScreens() throws Exception {
        Activity main = main();
        // Nav entry at index 7 (the eighth, opened below through ll_cate8) carries this server's
        // base URL only once the home reply has been applied.
        await("navs from this server", () -> home(main).navs.get(7).getPage().equals(server.base() + "/about"));
        assertTrue(shows(main, "上海实时房价"));
        assertEquals("71421", ((TextView) main.findViewById(R.id.tv_old_price)).getText().toString());
        assertEquals("1%", ((TextView) main.findViewById(R.id.tv_old_cent)).getText().toString());
        assertEquals("帮我找房", ((TextView) main.findViewById(R.id.tv_cate1)).getText().toString());
        tap(main.findViewById(R.id.ll_cate1));
        awaitIntent(HouseFindHelpActivity.class);
        tap(main.findViewById(R.id.ll_cate3));
        awaitIntent(SecondHouseActivity.class);
        tap(main.findViewById(R.id.ll_cate8));
        assertEquals(server.base() + "/about", awaitIntent(WebViewActivity.class).getStringExtra("url"));
        tap(main.findViewById(R.id.tv_search));
        // The search box opens the search screen with an empty keyword extra.
        assertEquals("", awaitIntent(IndexSearchActivity.class).getStringExtra("keyword"));
    }

    @Test
    public void pickedCityReloadsTheHome() throws Exception {
        Activity main = main();
        await("city list cached", () -> MyApplication.mCityListBeans.size() == 6);
        tap(main.findViewById(R.id.tv_city));
        Intent pick = awaitIntent(CityListActivity.class);
        // awaitIntent only catches the intent, so the picker is started from it by hand to drive
        // the city search.
        Activity cities = start(CityListActivity.class, pick);
        await("list shows", () -> find(cities.findViewById(R.id.recy_city), "重庆") != null);
        tap(cities.findViewById(R.id.ll_seach));
        ((EditText) ((ViewGroup) cities.findViewById(R.id.searchlayout)).getChildAt(0)).setText("bei");
        // Typing "bei" into the search box lists matches in rc_city_seachr, and picking 北京
        // finishes the picker with a result.
        click(cities.findViewById(R.id.rc_city_seachr), "北京");
        assertTrue(cities.isFinishing());
        Intent result = shadowOf(cities).getResultIntent();
        assertEquals("010", ((CityBean.DataBean) result.getBundleExtra("bundle").getSerializable("citybean")).getCityId());
        // Hands the picker's result back to the home as the reply to the request that opened it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
        await("home reloaded for Beijing", () -> last("/openconfig/homeData").param("cityId").equals("010"));
        assertEquals("北京", home(main).tvCity.getText().toString());
        assertEquals("010", SharedPreferencesUtil.getInstance().getCityCode());
        // The feed request can come after the home data, so it is awaited on its own; comparing in
        // the order "010".equals(...) lets a missing param read as not yet.
        await("feed reloaded", () -> "010".equals(last("/housevideolist/pageContentList").param("cityId")));
    }

    @Test
    public void feedPagesAndOpensPlayerOrDetail() throws Exception {
        // A page size of 1 makes every page hold one house, so the second page shows up as a count
        // of two.
        server.state.getAsJsonObject("searchConfig").addProperty("pageSize", 1);
        Activity main = main();
        HomeFragment home = home(main);
        await("first page", () -> home.saleFragment.saleAdapter.getData().size() == 1);
        assertEquals("5002", home.saleFragment.saleAdapter.getData().get(0).getVideoId());
        home.saleFragment.loadMore();
        await("second page", () -> home.saleFragment.saleAdapter.getData().size() == 2);
        // the other tabs (pageCode 002, 003) may ask for their own first pages after this
        assertTrue(server.calls.stream().anyMatch(c -> c.path.equals("/housevideolist/pageContentList")
                && "001".equals(c.param("pageCode")) && "1".equals(c.param("page"))));
        // 陆家嘴花园 (5002) opens the detail screen, while 人民广场小区 (5001) opens the player along with
        // the feed endpoint as httpurl.
        click(main, "陆家嘴花园");
        assertEquals("5002", awaitIntent(HouseDetailActivity.class).getStringExtra("videoId"));
        click(main, "人民广场小区");
        Intent play = awaitIntent(VideoPlayActivity.class);
        assertEquals("5001", play.getBundleExtra("bundle").getString("videoId"));
        assertEquals(HttpUrls.HOUSE_VIDEO_INDEX.getUrl(), play.getBundleExtra("bundle").getString("httpurl"));
    }

    @Test
    public void expiredTokenSendsTheUserToLogin() throws Exception {
        // A token the server rejects; the app is expected to drop the user id and send the user to
        // one-click login.
        SharedPreferencesUtil.getInstance().savaToken("expired");
        main();
        awaitIntent(OneClickLoginActivity.class);
        assertEquals("", SharedPreferencesUtil.getInstance().getUserid());
    }

    // The older home page (nothing in the app opens it) shown in a plain host.
    @Test
    public void olderHomeShowsMarketPublishCountHousesAndAgents() {
        // No app screen hosts this fragment, so it is added to a plain activity, and commitNow
        // makes its view exist at once.
        FragmentActivity host = start(FragmentActivity.class);
        IndexFrament index = new IndexFrament();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commitNow();
        View root = index.getView();
        await("market shown", () -> find(root, "71421") != null);
        assertEquals("上海实时房价", text(root, R.id.tv_ssfj));
        assertEquals("1%", text(root, R.id.tv_old_cent));
        await("sale houses shown", () -> find(root, "陆家嘴花园") != null && find(root, "人民广场小区") != null);
        tap(root.findViewById(R.id.iv_wygp)); // the publish count shows in the 我要挂牌 dialog: every city's (no city stored)
        // Dialog.class matches any shown dialog, here the one the publish button opens.
        Dialog count = dialog(Dialog.class);
        // With no city stored, the count equals every house in the server's list.
        assertEquals(String.valueOf(server.list("houses").size()), text(count.getWindow().getDecorView(), R.id.tv_people_count));
        count.dismiss();
        click(root, "附近经纪人");
        await("agents of the city shown", () -> find(root, "李经纪") != null && find(root, "王经纪") != null);
        // 赵经纪 must not appear; the search is sent with the city 021 stored in setUp.
        assertNull(find(root, "赵经纪"));
        assertEquals("021", last("/agentlist/search").param("cityId"));
        tap(root.findViewById(R.id.iv_second));
        awaitIntent(SecondHouseActivity.class);
    }
}
