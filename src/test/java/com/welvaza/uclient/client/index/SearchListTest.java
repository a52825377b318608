/*
 * Robolectric tests for keyword search, the second-hand, new-house and lease lists with their
 * filter panels, and the find-a-house requirement form with its recommendations. Each test starts
 * one screen, waits for the server reply to fill its list, and checks the request's parameters
 * through last(SEARCH), toasts, stored history and the intents fired. showsHouses waits until a
 * list shows exactly the wanted names among the five seeded houses, because the earlier reply
 * stays on screen until the new one lands. pick waits, through reflection, until the screen's
 * filter holders exist, since a tab does nothing before the config reply, then opens the tab and
 * taps an option in the add_screen panel.
 */
package com.welvaza.uclient.client.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.CityListActivity;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.main.index.activity.HouseFindHelpActivity;
import com.welvaza.uclient.client.main.index.activity.IndexSearchActivity;
import com.welvaza.uclient.client.main.index.activity.LeaseActivity;
import com.welvaza.uclient.client.main.index.activity.LeaseTypeCommonActivity;
import com.welvaza.uclient.client.main.index.activity.NewHouseActivity;
import com.welvaza.uclient.client.main.index.activity.RecommendHouseActivity;
import com.welvaza.uclient.client.main.index.activity.SearchResultActivity;
import com.welvaza.uclient.client.main.index.activity.SecondHouseActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keyword search, the filtered house lists, posting a requirement and its recommendations. */
public class SearchListTest extends IndexTestBase {
    /**
     * The search endpoint that the keyword search and all the filtered lists send to; its last
     * call is where the filter parameters are read.
     */
    private static final String SEARCH = "/housevideolist/search";

    /**
     * The text field is the first child of the searchlayout container.
     */
    private static EditText searchBox(Activity a) {
        return (EditText) ((ViewGroup) a.findViewById(R.id.searchlayout)).getChildAt(0);
    }

    /** Waits for the list under listId to show these house names and no other house of the seed. */
    private static void showsHouses(Activity a, int listId, String... names) {
        View list = a.findViewById(listId);
        // The list shows the earlier reply until the new one arrives, so wait for both conditions.
        await("list shows only " + String.join(",", names), () -> {
            for (String n : names) if (find(list, n) == null) return false;
            // The five house names of the seed; every one not asked for must be absent, so a list
            // still showing the earlier reply does not pass.
            for (String other : new String[]{"人民广场小区", "陆家嘴花园", "张江新苑", "外滩公寓", "国贸家园"}) {
                if (!Arrays.asList(names).contains(other) && find(list, other) != null) return false;
            }
            return true;
        });
    }

    /**
     * Screen y of the first shown TextView with this text; a smaller value means higher in the
     * list. Callers wait for the text before calling.
     */
    private static int top(View root, String text) {
        int[] xy = new int[2];
        find(root, text).getLocationOnScreen(xy);
        return xy[1];
    }

    /** Opens the filter tab, once the config reply has built the screen's panels (before that a tab does nothing), and picks the option. */
    private static void pick(Activity a, int tabId, String option) {
        // Reads every declared field whose type's simple name matches Screen.*Holder and waits
        // until none is null; a screen with no such field passes at once, since allMatch on
        // nothing is true.
        await("filters in", () -> Arrays.stream(a.getClass().getDeclaredFields())
                .filter(f -> f.getType().getSimpleName().matches("Screen.*Holder")).allMatch(f -> {
                    // The holders are private fields of the activity, so access is opened before
                    // reading them.
                    f.setAccessible(true);
                    try {
                        return f.get(a) != null;
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }));
        tap(a.findViewById(tabId));
        click(a.findViewById(R.id.add_screen), option);
    }

    @Test
    public void keywordSearchSuggestsKeepsHistoryAndOpensTheResult() throws Exception {
        Activity a = start(IndexSearchActivity.class, intent(IndexSearchActivity.class).putExtra("keyword", "").putExtra("type", ""));
        // Searching with an empty box only shows a toast.
        searchBox(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        searchBox(a).setText("人民");
        // Typing "人民" fills the suggestion list; tapping the suggestion runs the search with its
        // full name as keyword and stores it as the only history entry, kept as a JSON array.
        click(a.findViewById(R.id.rv_search_tip), "人民广场小区");
        showsHouses(a, R.id.rc_search_result, "人民广场小区");
        assertTrue(shows(a, "61176元/平"));
        assertEquals("人民广场小区", last(SEARCH).param("keyword"));
        assertEquals("[\"人民广场小区\"]", SharedPreferencesUtil.getInstance().readSearchHistory());
        click(a.findViewById(R.id.rc_search_result), "人民广场小区");
        Intent play = awaitIntent(VideoPlayActivity.class);
        assertEquals("5001", play.getBundleExtra("bundle").getString("videoId"));
        assertEquals(HttpUrls.SEARCH_VIDEOLIST.getUrl(), play.getBundleExtra("bundle").getString("httpurl"));
    }

    @Test
    public void searchResultSortsAndFiltersByPublisher() throws Exception {
        // An empty keyword lists both sale houses, giving two rows to sort.
        Activity a = start(SearchResultActivity.class, intent(SearchResultActivity.class).putExtra("keyword", ""));
        View list = a.findViewById(R.id.rc_search_result);
        showsHouses(a, R.id.rc_search_result, "人民广场小区", "陆家嘴花园");
        pick(a, R.id.ll_sort, "价格从高到低");
        // Both the orderBy parameter and the screen order must hold, so an older reply shown in
        // the old order does not pass.
        await("dearest first", () -> "price_desc".equals(last(SEARCH).param("orderBy"))
                && top(list, "陆家嘴花园") < top(list, "人民广场小区"));
        assertEquals("价格从高到低", ((TextView) a.findViewById(R.id.tv_sort)).getText().toString());
        // The publisher option 个人 is sent as client=user and leaves only 人民广场小区.
        pick(a, R.id.ll_publiser, "个人");
        showsHouses(a, R.id.rc_search_result, "人民广场小区");
        assertEquals("user", last(SEARCH).param("client"));
    }

    @Test
    public void secondHandListFiltersByPriceRegionAndDistance() throws Exception {
        Activity a = start(SecondHouseActivity.class, null);
        showsHouses(a, R.id.rc_second, "人民广场小区", "陆家嘴花园");
        pick(a, R.id.ll_price, "300-600万");
        showsHouses(a, R.id.rc_second, "人民广场小区");
        // The price is reset to 不限 so that the region result below is not narrowed by the earlier
        // price band.
        pick(a, R.id.ll_price, "不限");
        pick(a, R.id.ll_near, "浦东新区");
        View panel = a.findViewById(R.id.add_screen);
        // Picking a district then a block sends the block's id 210201 and leaves 陆家嘴花园.
        click(panel, "陆家嘴");
        showsHouses(a, R.id.rc_second, "陆家嘴花园");
        assertEquals("210201", last(SEARCH).param("blockId"));
        tap(a.findViewById(R.id.ll_near));
        // Reopening the same tab and choosing 附近 then 1公里 sends distance 1000, in metres.
        click(panel, "附近");
        click(panel, "1公里");
        showsHouses(a, R.id.rc_second, "人民广场小区");
        assertEquals("1000", last(SEARCH).param("distance"));
        click(a.findViewById(R.id.rc_second), "人民广场小区");
        assertEquals("5001", awaitIntent(VideoPlayActivity.class).getBundleExtra("bundle").getString("videoId"));
    }

    @Test
    public void listOfACityNotOpenSaysSoAndHasNoFilters() throws Exception {
        // A city code the server has not opened: the list says so in a toast and never builds its
        // filter panels, so a tab tap leaves the panel empty.
        SharedPreferencesUtil.getInstance().savaCityCode("0999");
        Activity a = start(SecondHouseActivity.class, null);
        await("told", () -> "当前城市暂未开通".equals(ShadowToast.getTextOfLatestToast()));
        tap(a.findViewById(R.id.ll_price));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.add_screen)).getChildCount());
    }

    @Test
    public void requirementInACityNotOpenSaysSoAndItsAreaRowOpensNothing() throws Exception {
        SharedPreferencesUtil.getInstance().savaCityCode("0999");
        Activity a = start(HouseFindHelpActivity.class, null);
        await("told", () -> "当前城市暂未开通".equals(ShadowToast.getTextOfLatestToast()));
        // With no config, the area row neither opens a panel nor closes the form.
        tap(a.findViewById(R.id.rl_sale_nxydqy));
        assertFalse(a.isFinishing());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.rl_sale_screen)).getChildCount());
    }

    @Test
    public void newHouseListFiltersByRoomsAndSwitchesCity() throws Exception {
        Activity a = start(NewHouseActivity.class, null);
        showsHouses(a, R.id.rc_second, "张江新苑");
        // 三室 matches no new house and shows the empty view; 两室 brings 张江新苑 back.
        pick(a, R.id.ll_room_type, "三室");
        await("no data", () -> a.findViewById(R.id.ll_no_data).isShown());
        pick(a, R.id.ll_room_type, "两室");
        showsHouses(a, R.id.rc_second, "张江新苑");
        tap(a.findViewById(R.id.ll_city));
        Intent pick = awaitIntent(CityListActivity.class);
        // A Beijing CityBean built with Gson is returned as if the city picker had answered,
        // instead of driving CityListActivity.
        Bundle bundle = new Bundle();
        bundle.putSerializable("citybean", new Gson().fromJson("{\"cityId\":\"010\",\"cityName\":\"北京\"}", CityBean.DataBean.class));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));
        await("Beijing searched", () -> "010".equals(last(SEARCH).param("cityId")));
        await("no new houses there", () -> a.findViewById(R.id.ll_no_data).isShown());
        assertEquals("北京", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void leaseListFiltersByRentAndOpensACategory() throws Exception {
        Activity a = start(LeaseActivity.class, null);
        showsHouses(a, R.id.rc_lease, "外滩公寓", "张江新苑");
        // The rent option above 8000 leaves only 外滩公寓, and lease lists send type=lease.
        pick(a, R.id.ll_price, "8000元以上");
        showsHouses(a, R.id.rc_lease, "外滩公寓");
        assertEquals("lease", last(SEARCH).param("type"));
        tap(a.findViewById(R.id.ll_part));
        assertEquals("part", awaitIntent(LeaseTypeCommonActivity.class).getStringExtra("cate"));
    }

    @Test
    public void leaseCategoryListsOnlyItsCategory() throws Exception {
        // The category extra is passed on as cate to both the config request and the search.
        Activity a = start(LeaseTypeCommonActivity.class, intent(LeaseTypeCommonActivity.class).putExtra("cate", "part"));
        showsHouses(a, R.id.rc_lease, "张江新苑");
        assertEquals("part", last("/openconfig/getHomePageData").param("cate"));
        assertEquals("part", last(SEARCH).param("cate"));
        assertTrue(shows(a, "3室1厅1卫 主卧"));
        click(a.findViewById(R.id.rc_lease), "张江新苑");
        // A lease house in this list opens the detail screen rather than the player.
        assertEquals("5005", awaitIntent(HouseDetailActivity.class).getStringExtra("videoId"));
    }

    @Test
    public void requirementIsCheckedThenPostedAndItsRecommendationsOpen() throws Exception {
        Activity a = start(HouseFindHelpActivity.class, null);
        // The form's checks run only after its config reply has arrived.
        await("config", () -> last("/requirement/getConfig") != null);
        TextView submit = a.findViewById(R.id.tv_submit);
        EditText min = a.findViewById(R.id.et_sale_zdj), max = a.findViewById(R.id.et_sale_zgj);
        // Each row is min, max and the toast expected; the checks run in this order, and 700 above
        // 600 trips the ordering rule.
        String[][] cases = {{"", "600", "预算最低价还未填写"}, {"400", "", "预算最高价还未填写"}, {"700", "600", "最低价不能高于最高价"}};
        for (String[] c : cases) {
            min.setText(c[0]);
            max.setText(c[1]);
            tap(submit);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        min.setText("400");
        click(a, "1居"); // the preselected one: now none is chosen
        tap(submit);
        assertEquals("至少选择一个居室", ShadowToast.getTextOfLatestToast());
        // None of the failed submits sent a publish request.
        assertNull(last("/requirement/publish"));
        click(a, "2居");
        // tv_sale_esf picks the second-hand kind, which is posted as cate old.
        tap(a.findViewById(R.id.tv_sale_esf));
        tap(submit);
        Intent shown = awaitIntent(RecommendHouseActivity.class);
        JsonObject posted = null;
        // The posted requirement is found by the id that the form passed to the recommendation
        // screen as recommendid.
        for (JsonElement e : server.list("requirements")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(shown.getStringExtra("recommendid"))) posted = e.getAsJsonObject();
        }
        assertNotNull(posted);
        assertEquals("old", posted.get("cate").getAsString());
        assertEquals("2居", posted.get("room").getAsString());
        assertEquals("1001", posted.get("userId").getAsString());
        // A successful post closes the form.
        assertTrue(a.isFinishing());
        Activity recommended = start(RecommendHouseActivity.class, shown);
        showsHouses(recommended, R.id.ll_has_video, "人民广场小区");
        // The top recommended video opens in the player.
        tap(recommended.findViewById(R.id.iv_must_bg));
        assertEquals("5001", awaitIntent(VideoPlayActivity.class).getBundleExtra("bundle").getString("videoId"));
        // a lease "附近" requirement carries the user's position; its recommendations lie within the distance
        Activity lease = start(HouseFindHelpActivity.class, null);
        // Two config calls mean the second form has its config.
        await("config again", () -> server.calls.stream().filter(c -> c.path.equals("/requirement/getConfig")).count() == 2);
        // Switches to the lease form and fills a 5000 to 9000 rent band.
        tap(lease.findViewById(R.id.tv_go_lease));
        ((EditText) lease.findViewById(R.id.et_lease_zdj)).setText("5000");
        ((EditText) lease.findViewById(R.id.et_lease_zgj)).setText("9000");
        // Opening the area row and picking 附近 with 3公里 sends distance 3000 along with the lat and
        // lng stored in setUp.
        tap(lease.findViewById(R.id.rl_lease_nxydqy));
        click(lease.findViewById(R.id.rl_lease_screen), "附近");
        click(lease.findViewById(R.id.rl_lease_screen), "3公里");
        tap(lease.findViewById(R.id.tv_submit));
        Intent near = awaitIntent(RecommendHouseActivity.class);
        assertEquals("3000", last("/requirement/publish").param("distance"));
        assertEquals("31.230416", last("/requirement/publish").param("lat"));
        assertEquals("121.473701", last("/requirement/publish").param("lng"));
        showsHouses(start(RecommendHouseActivity.class, near), R.id.ll_has_video, "外滩公寓");
    }

    @Test
    public void recommendationsOfALeaseRequirement() throws Exception {
        // A lease requirement is written straight into the server's list: Shanghai, whole flat,
        // rent 5000 to 9000, 1居.
        JsonObject r = new JsonObject();
        r.addProperty("id", "7100");
        r.addProperty("cityId", "021");
        r.addProperty("type", "lease");
        r.addProperty("cate", "whole");
        r.addProperty("minPrice", "5000");
        r.addProperty("maxPrice", "9000");
        r.addProperty("room", "1居");
        server.list("requirements").add(r);
        // A copy with maxPrice 6000 gets id 7101; the next lines expect 外滩公寓 for 7100 and, for
        // 7101, no video area at all.
        JsonObject cheaper = r.deepCopy();
        cheaper.addProperty("id", "7101");
        cheaper.addProperty("maxPrice", "6000");
        server.list("requirements").add(cheaper);
        Activity a = start(RecommendHouseActivity.class, intent(RecommendHouseActivity.class).putExtra("recommendid", "7100"));
        showsHouses(a, R.id.ll_has_video, "外滩公寓");
        Activity none = start(RecommendHouseActivity.class, intent(RecommendHouseActivity.class).putExtra("recommendid", "7101"));
        await("video area hidden", () -> !none.findViewById(R.id.ll_has_video).isShown());
    }
}
