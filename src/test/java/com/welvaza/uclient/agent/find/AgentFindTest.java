package com.welvaza.uclient.agent.find;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.welvaza.uclient.AppTestBase;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.agent.main.find.activity.AgentStudyActivity;
import com.welvaza.uclient.agent.main.find.adpter.MyCouseListAdapter;
import com.welvaza.uclient.agent.main.find.bean.CouseListBean;
import com.welvaza.uclient.agent.main.find.fragment.AgentCommunityFragment;
import com.welvaza.uclient.agent.main.find.fragment.AgentFindFragment;
import com.welvaza.uclient.agent.main.find.fragment.AgentTopFragment;
import com.welvaza.uclient.agent.main.find.fragment.CouseListFragment;
import com.welvaza.uclient.agent.main.me.activity.MyCouseActivity;
import com.welvaza.uclient.agent.main.me.fragment.AgentMeFragment;
import com.welvaza.uclient.event.PaySuccessEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.server.StandInServer;
import com.welvaza.uclient.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's discover tab (courses, headlines), a course's player, my study list, community videos. */
public class AgentFindTest extends AppTestBase {

    /** The player screen, which the tests close themselves (its view report is sent when it closes). */
    private ActivityController<AgentStudyActivity> study;
    /** The agent home the discover tab is in. */
    private AgentMainActivity home;

    @After
    public void closePlayer() {
        if (study != null && !study.get().isDestroyed()) study.pause().stop().destroy();
    }

    /** Signs the agent in as the login screens do (with the location status they store) and opens the discover tab. */
    private AgentFindFragment findTab(String userId) {
        AppRunner.signIn(server, userId);
        prefs().savaLocationStatus(user(userId).get("locationStatus").getAsString());
        home = start(AgentMainActivity.class);
        click(home, R.id.rl_find);
        return (AgentFindFragment) home.getSupportFragmentManager().getFragments().get(1);
    }

    /** The tab's page of this class, once the pager (laid out on a phone-sized screen) has made it. */
    private static <T extends Fragment> T page(AgentFindFragment find, Class<T> cls) {
        Object[] found = new Object[1];
        await("page " + cls.getSimpleName(), () -> {
            View root = find.getView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            for (Fragment f : find.getChildFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    private static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
    }

    /** The course list of the discover tab, with its rows shown. */
    private RecyclerView courses(AgentFindFragment find) {
        return rows(page(find, CouseListFragment.class).getView(), R.id.rv_couse_list, 4);
    }

    /** The player's intent, from a member's play in the discover tab's course list. */
    private Intent course(int position) {
        RecyclerView list = courses(findTab("2001"));
        await("membership read", () -> "1".equals(prefs().getVip()));
        row(list, position).findViewById(R.id.rl_play).performClick();
        return awaitIntent(AgentStudyActivity.class);
    }

    /** Opens the player from the discover tab's course list, as a member does. */
    private AgentStudyActivity play(int position) {
        return player(course(position));
    }

    /** Starts the player with the intent and, as its buttons work on the related list (possibly empty), waits until its reply is in. */
    private AgentStudyActivity player(Intent intent) {
        study = Robolectric.buildActivity(AgentStudyActivity.class, intent).setup();
        await("related list", () -> {
            try {
                java.lang.reflect.Field data = AgentStudyActivity.class.getDeclaredField("data");
                data.setAccessible(true);
                return data.get(study.get()) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return study.get();
    }

    // The discover tab shows yesterday's new and cut-price house counts of the agent's city and its two tabs.
    @Test
    public void discoverShowsYesterdaysCountsAndTabs() {
        JsonObject added = server.list("houses").get(0).getAsJsonObject().deepCopy();
        added.addProperty("videoId", "5901");
        added.addProperty("addTime", yesterday() + " 09:00:00");
        server.list("houses").add(added);
        server.list("houses").get(1).getAsJsonObject().addProperty("priceCutTime", yesterday() + " 10:00:00");
        server.list("houses").get(5).getAsJsonObject().addProperty("addTime", yesterday() + " 11:00:00"); // 北京: not counted
        AgentFindFragment find = findTab("2001");
        View v = find.getView();
        await("counts", () -> "1".equals(text(v, R.id.tv_new_count)));
        assertEquals("1", text(v, R.id.tv_depreciate_count));
        ViewGroup tabs = v.findViewById(R.id.tab_layout);
        assertEquals("经纪人学堂", ((TextView) tabs.getChildAt(0)).getText().toString());
        ViewPager pager = v.findViewById(R.id.mViewPager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0xFF333333, ((TextView) tabs.getChildAt(0)).getCurrentTextColor()); // the marked title's colour
        assertEquals(0xFF999999, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xFF333333, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        page(find, AgentTopFragment.class);
    }

    // The course list shows the courses; a member's play opens the player with the course.
    @Test
    public void memberPlaysCourseFromList() {
        RecyclerView list = courses(findTab("2001"));
        assertEquals("新人经纪人第一课：认识房源", text(row(list, 0), R.id.tv_title));
        assertEquals("播放120次", text(row(list, 0), R.id.tv_play_num));
        await("membership read", () -> "1".equals(prefs().getVip()));
        row(list, 1).findViewById(R.id.rl_play).performClick();
        Intent intent = awaitIntent(AgentStudyActivity.class);
        assertEquals("CouseListFragment", intent.getStringExtra("from"));
        assertEquals("c8002", ((CouseListBean.DataBean.ListBean) intent.getSerializableExtra("bean")).getVideoId());
    }

    // A non-member's play offers membership (the membership page); after a payment the status is read again.
    @Test
    public void nonMemberGetsMembershipOfferUntilPaid() {
        RecyclerView list = courses(findTab("2002"));
        row(list, 0).findViewById(R.id.rl_play).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickInDialog(R.id.tv_open_vip);
        assertEquals(server.base() + "/vippay", awaitIntent(WebViewActivity.class).getStringExtra("url"));
        user("2002").addProperty("vip", "1"); // the payment made on the membership page
        EventBus.getDefault().post(new PaySuccessEvent());
        await("status read again", () -> "1".equals(prefs().getVip()));
        row(list, 0).findViewById(R.id.rl_play).performClick();
        awaitIntent(AgentStudyActivity.class);
    }

    // The player shows the course and its related videos; like and "add to my study" are kept by the server,
    // a picked related video plays next, and watching 3 s or more is reported.
    @Test
    public void watchLikeAddToStudyAndPickRelated() {
        AgentStudyActivity player = play(0);
        View v = player.getWindow().getDecorView();
        ListGSYVideoPlayer video = player.findViewById(R.id.video_player);
        assertEquals("新人经纪人第一课：认识房源", text(v, R.id.tv_title));
        RecyclerView related = rows(v, R.id.rv_correlation_video, 2);
        assertEquals("新人经纪人第二课：带看流程", text(row(related, 0), R.id.tv_title));

        click(player, R.id.ll_attention);
        assertEquals("1", text(v, R.id.tv_attention));
        click(player, R.id.ll_add_study);
        awaitToast("视频已添加我的学堂");
        assertEquals(View.INVISIBLE, player.findViewById(R.id.ll_add_study).getVisibility());
        await("liked", () -> server.list("courseLikes").size() == 1); // the two requests may come in either order
        assertEquals("c8001", server.list("courseFavorites").get(0).getAsJsonObject().get("videoId").getAsString());

        row(related, 0).performClick();
        assertEquals("新人经纪人第二课：带看流程", video.getTitleTextView().getText().toString());
        row(rows(v, R.id.rv_correlation_video, 2), 1).performClick();
        assertEquals("新人经纪人第三课：签约要点", video.getTitleTextView().getText().toString());
        assertEquals("新人经纪人第三课：签约要点", text(v, R.id.tv_title));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // watched 4 s
        study.pause().stop().destroy();
        StandInServer.Call report = lastCall(HttpUrls.UPDATE_VIEWS);
        assertEquals("c8001", report.param("videoId"));
        assertTrue(Integer.parseInt(report.param("duration")) >= 3);
    }

    /** Closes the player and opens 我的课程 from the me tab of the agent home behind it. */
    private MyCouseActivity myStudy() {
        study.pause().stop().destroy();
        click(home, R.id.rl_me);
        AgentMeFragment me = (AgentMeFragment) home.getSupportFragmentManager().getFragments().get(3);
        await("menu", () -> me.agentIconAdapter.getData().size() > 0);
        int entry = 0;
        while (!"我的课程".equals(me.agentIconAdapter.getData().get(entry).getText())) entry++;
        row(rows(me.getView(), R.id.rv_icons, entry + 1), entry).performClick();
        MyCouseActivity mine = opened(MyCouseActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_course);
        await("my study listed", () -> !((MyCouseListAdapter) list.getAdapter()).getData().isEmpty());
        return mine;
    }

    // A course added to my study shows in 我的学堂, where it can be liked and unliked and removed.
    @Test
    public void addedCourseShowsInMyStudyAndIsRemoved() {
        AgentStudyActivity player = play(2);
        click(player, R.id.ll_add_study);
        awaitToast("视频已添加我的学堂");
        View v = myStudy().getWindow().getDecorView();
        RecyclerView list = rows(v, R.id.rv_course, 1);
        assertEquals("新人经纪人第三课：签约要点", text(row(list, 0), R.id.tv_title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_add_study).getVisibility());

        row(list, 0).findViewById(R.id.ll_attention).performClick();
        await("liked", () -> server.list("courseLikes").size() == 1);
        assertEquals("1", text(row(rows(v, R.id.rv_course, 1), 0), R.id.tv_attention));
        row(rows(v, R.id.rv_course, 1), 0).findViewById(R.id.ll_attention).performClick();
        await("unliked", () -> server.list("courseLikes").size() == 0);
        assertEquals("0", text(row(rows(v, R.id.rv_course, 1), 0), R.id.tv_attention));

        row(rows(v, R.id.rv_course, 1), 0).findViewById(R.id.ll_add_study).performClick();
        awaitToast("视频已移出我的学堂");
        assertEquals(0, server.list("courseFavorites").size());
        assertEquals(0, ((MyCouseListAdapter) list.getAdapter()).getData().size());
    }

    // A course opened from my study offers 移出学堂; the server drops it and the list, on return, too.
    @Test
    public void courseOpenedFromMyStudyIsRemovedThere() {
        AgentStudyActivity player = play(0);
        click(player, R.id.ll_add_study);
        awaitToast("视频已添加我的学堂");
        RecyclerView list = rows(myStudy().getWindow().getDecorView(), R.id.rv_course, 1);
        row(list, 0).findViewById(R.id.rl_play).performClick();
        player = player(awaitIntent(AgentStudyActivity.class));
        assertEquals("移出学堂", text(player.getWindow().getDecorView(), R.id.tv_study));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_add_study).getVisibility());
        click(player, R.id.ll_add_study);
        awaitToast("视频已移出我的学堂");
        assertEquals(0, server.list("courseFavorites").size());
        study.pause().stop().destroy();
        await("list refreshed", () -> ((MyCouseListAdapter) list.getAdapter()).getData().isEmpty());
    }

    /** The view of the LRecyclerView's item at this position (after its refresh header). */
    private static View item(RecyclerView list, int position) {
        return row(list, ((LRecyclerViewAdapter) list.getAdapter()).getHeaderCount() + position);
    }

    // 全民头条 lists the articles of the agent's city, newest first; one opens in the web page, which shares it.
    @Test
    public void headlinesOpenArticleAndShareIt() {
        AgentFindFragment find = findTab("2001");
        ((ViewGroup) find.getView().findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        RecyclerView list = items(page(find, AgentTopFragment.class).getView(), R.id.rc_top, 2);
        assertEquals("上海五月二手房成交回暖", text(item(list, 0), R.id.tv_one_toutiao_descri));
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.rl_only_one).getVisibility());
        assertEquals("看房前要准备的五件事", text(item(list, 1), R.id.tv_no_one_toutiao_descri));
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.rc_no_one_find_images).getVisibility());

        item(list, 0).performClick();
        Intent article = awaitIntent(WebViewActivity.class);
        assertEquals(server.base() + "/topnews/1.html", article.getStringExtra("url"));
        WebViewActivity web = start(WebViewActivity.class, article);
        click(web, R.id.iv_share);
        await("share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_wxhy) != null);
        clickInDialog(R.id.ll_wxhy);
        awaitIntent(WXEntryActivity.class);
    }

    // The community lists the agents' videos and pictures, newest first; a like is kept by the server and undone.
    @Test
    public void communityListsAgentVideosAndLikes() {
        server.list("moments").add(moment("m1", "2002", "video", "带看实录"));
        server.list("moments").add(moment("m2", "2001", "image", "新上房源"));
        AppRunner.signIn(server, "2001");
        prefs().savaLocationStatus("1");
        // Nothing in the app opens this page (the discover tab has two tabs): it is shown in a plain host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AgentCommunityFragment community = new AgentCommunityFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
        RecyclerView list = items(community.getView(), R.id.rc_community, 2);
        assertEquals("新上房源", text(item(list, 0), R.id.tv_descri));
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.rc_images).getVisibility());
        assertEquals("王经纪", text(item(list, 1), R.id.tv_nickname));
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.rl_video).getVisibility());

        item(list, 1).findViewById(R.id.iv_praise).performClick();
        awaitToast("点赞成功");
        assertEquals("1", text(item(list, 1), R.id.tv_praise_num));
        assertEquals("2002", server.list("agentPraises").get(0).getAsJsonObject().get("agentId").getAsString());
        item(list, 1).findViewById(R.id.iv_praise).performClick();
        awaitToast("取消点赞成功");
        assertEquals("0", text(item(list, 1), R.id.tv_praise_num));
        assertEquals(0, server.list("agentPraises").size());
    }

    private static JsonObject moment(String videoId, String agentId, String mediaType, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("videoId", videoId);
        m.addProperty("agentId", agentId);
        m.addProperty("mediaType", mediaType);
        m.addProperty("content", content);
        m.addProperty("coverUrl", "/media/" + videoId + ".png");
        m.addProperty("images", "video".equals(mediaType) ? "" : "/media/" + videoId + "-1.png,/media/" + videoId + "-2.png");
        m.addProperty("positionName", "张江");
        m.addProperty("updateTime", "2024-05-10 10:00");
        return m;
    }

    // Without a store location (status "0") the tab asks for neither the house counts nor the articles.
    @Test
    public void withoutLocationNoCountsNorHeadlines() {
        user("2001").addProperty("locationStatus", "0");
        AgentFindFragment find = findTab("2001");
        ((ViewGroup) find.getView().findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        page(find, AgentTopFragment.class);
        courses(find);
        assertEquals(0, calls(server, "/openconfig/getYesterdayHouseCount") + calls(server, "/topnews/listArticle"));
        assertEquals("", text(find.getView(), R.id.tv_new_count));
    }

    // Closing the player at once sends no view report (under 3 s watched); a course the server already has
    // in my study gets the server's message and the button stays.
    @Test
    public void shortWatchAndRefusedAdd() {
        Intent intent = course(1);
        Robolectric.buildActivity(AgentStudyActivity.class, intent).setup().pause().stop().destroy();
        AppRunner.idle(1000);
        assertEquals(0, calls(server, "/course/updateViews"));

        JsonObject mark = new JsonObject(); // added meanwhile on another phone
        mark.addProperty("userId", "2001");
        mark.addProperty("videoId", "c8002");
        server.list("courseFavorites").add(mark);
        click(player(intent), R.id.ll_add_study);
        awaitToast("已在我的学堂");
        assertEquals(View.VISIBLE, study.get().findViewById(R.id.ll_add_study).getVisibility());
    }
}
