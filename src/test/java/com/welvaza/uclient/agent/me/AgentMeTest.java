/*
 * Exercises the agent's me tab and the pages its menu, buttons and links open, with agent 2001
 * signed in against the test server. meTab() opens the me fragment and waits for its menu. menu()
 * and open() tap an entry by its text and build the screen that entry started. add() seeds server
 * lists and answer() plays back a screen started for a result. Lists are laid out by hand with
 * layout() so their rows exist before texts are read. Tests change the server's user and house
 * records before a screen loads, so the screen shows those values.
 */
package com.welvaza.uclient.agent.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welvaza.uclient.AppTestBase;
import com.welvaza.uclient.PngBitmapShadow;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.CityListActivity;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.agent.main.index.activity.AgentHouseDetailActivity;
import com.welvaza.uclient.agent.main.me.activity.AgentEditActivity;
import com.welvaza.uclient.agent.main.me.activity.DkjlActivity;
import com.welvaza.uclient.agent.main.me.activity.GetRedpacketSuccessActivity;
import com.welvaza.uclient.agent.main.me.activity.IdentifyAuthticationActivity;
import com.welvaza.uclient.agent.main.me.activity.InviteCodeActivity;
import com.welvaza.uclient.agent.main.me.activity.InviteDetailActivity;
import com.welvaza.uclient.agent.main.me.activity.InviteFriendActivity;
import com.welvaza.uclient.agent.main.me.activity.MyInviteActivity;
import com.welvaza.uclient.agent.main.me.activity.MySheetHouseActivity;
import com.welvaza.uclient.agent.main.me.activity.ShareActivity;
import com.welvaza.uclient.agent.main.me.activity.WddtActivity;
import com.welvaza.uclient.agent.main.me.activity.WdfkActivity;
import com.welvaza.uclient.agent.main.me.activity.WdqkActivity;
import com.welvaza.uclient.agent.main.me.activity.WdyyActivity;
import com.welvaza.uclient.agent.main.me.activity.WidthDrawSuccessActivity;
import com.welvaza.uclient.agent.main.me.activity.WithDrawActivity;
import com.welvaza.uclient.agent.main.me.fragment.AgentMeFragment;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.me.activity.CompanyNameActivity;
import com.welvaza.uclient.client.main.me.activity.OssClientClass;
import com.welvaza.uclient.record.activity.AddAddRessGdActivity;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's me tab and the pages it opens, against the stand-in server. */
@Config(shadows = PngBitmapShadow.class)
public class AgentMeTest extends AppTestBase {

    /** Signs in the seeded agent, opens the agent home's me tab and waits for its profile and menu. */
    private AgentMeFragment meTab() {
        AppRunner.signIn(server, "2001");
        AgentMainActivity home = start(AgentMainActivity.class);
        click(home, R.id.rl_me);
        // After tapping rl_me, the me fragment is taken as the fourth in the manager's list, so
        // this relies on the order in which the home adds its fragments.
        AgentMeFragment me = (AgentMeFragment) home.getSupportFragmentManager().getFragments().get(3);
        await("menu", () -> me.agentIconAdapter.getData().size() > 0);
        return me;
    }

    /** Taps the me tab's menu entry with this text. */
    private static void menu(AgentMeFragment me, String text) {
        // The list is laid out first so each entry has a view holder, because
        // findViewHolderForAdapterPosition returns null for rows not laid out. Every entry whose
        // text matches is clicked, not just the first.
        RecyclerView icons = (RecyclerView) layout(me.getView().findViewById(R.id.rv_icons));
        for (int i = 0; i < me.agentIconAdapter.getData().size(); i++) {
            if (text.equals(me.agentIconAdapter.getData().get(i).getText())) {
                icons.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
    }

    /** Opens the me tab, taps the entry and builds the screen it opens. */
    private <T extends Activity> T open(String text, Class<T> cls) {
        menu(meTab(), text);
        return opened(cls);
    }

    /** Lays the view out on a screen tall enough for all its rows. */
    private static View layout(View v) {
        // Exact 1000 by 5000 pixel specs make the RecyclerView bind enough rows at once for the
        // tests' lists.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 5000);
        return v;
    }

    /** The list's row (item view) that holds a view with this id. */
    private static View row(Activity a, int list, int id) {
        // Returns the first child holding the id and throws AssertionError when no row has it.
        RecyclerView rv = (RecyclerView) layout(a.findViewById(list));
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(id) != null) return rv.getChildAt(i);
        }
        throw new AssertionError("no row");
    }

    /** Waits until the list shows the text. */
    private static void shows(Activity a, int list, String text) {
        // Lays the list out again on every poll, since data that arrived later only becomes child
        // views after a layout.
        await("shows " + text, () -> {
            layout(a.findViewById(list));
            return AppRunner.texts(a).contains(text);
        });
    }

    /** A record for a state list of another area, as that area's paths write it. */
    private JsonObject add(String list, String... kv) {
        // kv alternates keys and values and must have an even length. The record added to the list
        // is returned, so a caller can still change it in place.
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        server.list(list).add(o);
        return o;
    }

    /** Answers the screen of this class the activity started for a result. */
    private static void answer(Activity a, Class<?> cls, Intent data) {
        // Each call takes the next screen started for a result, so answers must come in the order
        // the screens were started.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), started.getComponent().getClassName());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
    }

    // The me tab shows the member's profile, tickets and rank, and its menu and links open their pages.
    @Test
    public void meTabShowsProfileAndOpensEntries() {
        // A 35-second view of house 5002 by user 1001, which the visitor list shows as the seconds
        // text.
        add("views", "userId", "1001", "videoId", "5002", "seconds", "35", "time", "2024-05-10 10:00");
        AgentMeFragment me = meTab();
        View v = me.getView();
        // The ticket count appears only once the profile reply is bound, so it serves as the wait
        // for all the profile checks below.
        await("profile", () -> "x3张".equals(text(v, R.id.tv_count)));
        assertEquals("李经纪", text(v, R.id.tv_nickname_vip));
        assertEquals("公司简称：优家地产", text(v, R.id.tv_gsjc));
        assertEquals("2030-12-31到期", text(v, R.id.tv_expire));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_expire).getVisibility());
        assertEquals("已实名", text(v, R.id.tv_vip_sm));
        assertEquals("打败了100%的经纪人", text(v, R.id.tv_percent));

        menu(me, "我的访客");
        WdfkActivity visitors = opened(WdfkActivity.class);
        shows(visitors, R.id.rc_wdfk, "访问房源35秒");
        assertTrue(AppRunner.texts(visitors).contains("张三"));
        menu(me, "活动专区");
        // The activity link and, below, the membership link both open the web view on the server
        // base plus a fixed path.
        assertEquals(server.base() + "/about/agent_invite_rule", awaitIntent(WebViewActivity.class).getStringExtra("url"));
        menu(me, "红包商城");
        v.findViewById(R.id.rl_kthy).performClick();
        assertEquals(server.base() + "/vippay", awaitIntent(WebViewActivity.class).getStringExtra("url"));
    }

    // The me tab keeps visitors from non-members; switching to the client side stores the client session.
    @Test
    public void nonMemberIsRefusedVisitorsAndAgentSwitchesToClient() {
        // A vip value of "0" makes the agent a non-member: the expiry hides, and the
        // open-membership label shows.
        user("2001").addProperty("vip", "0");
        AgentMeFragment me = meTab();
        await("profile", () -> "开通".equals(text(me.getView(), R.id.tv_open_vip)));
        assertEquals(View.GONE, me.getView().findViewById(R.id.tv_expire).getVisibility());
        menu(me, "我的访客");
        awaitToast("您还不是会员哦");
        // The refusal starts no screen at all.
        assertNull(shadowOf(me.getActivity()).getNextStartedActivity());

        me.getView().findViewById(R.id.tv_change_identity).performClick();
        awaitIntent(MainActivity.class);
        // Switching stores identity "1" locally and sets the server user's client field to "user".
        assertEquals("1", prefs().getIndentity());
        assertEquals("user", user("2001").get("client").getAsString());
    }

    // The agent edits the profile (avatar to OSS, company, main estate, gender) and saves it.
    @Test
    public void agentEditsProfile() throws Exception {
        AgentMeFragment me = meTab();
        // Clearing the static OSS client lets the wait at 590 prove that this screen fetched its
        // key and built a new one.
        OssClientClass.oss = null;
        me.getView().findViewById(R.id.ll_edit).performClick();
        AgentEditActivity edit = opened(AgentEditActivity.class);
        await("profile", () -> "上海".equals(text(edit, R.id.tv_city)) && OssClientClass.oss != null);
        assertEquals("李经纪", text(edit, R.id.tv_nickname));

        byte[] photo = {7, 8, 9};
        // The avatar bytes go up as "/uclient/header/2001.jpg", while the profile keeps
        // "header/2001.jpg" without the bucket prefix, as the checks at 609 and 610 show.
        takePhoto(edit, R.id.rl_head, photo);
        click(edit, R.id.rl_gsjc);
        answer(edit, CompanyNameActivity.class, new Intent().putExtra("agent_company_name", "安家地产"));
        click(edit, R.id.ll_mdwz);
        // The estate picker's answer sets the main estate id 3002, its name, region and position.
        answer(edit, AddAddRessGdActivity.class, new Intent().putExtra("aid", "3002").putExtra("mAuare", "陆家嘴花园")
                .putExtra("regionId", "2102").putExtra("address", "陆家嘴环路8号").putExtra("lat", "31.238").putExtra("lng", "121.502"));
        click(edit, R.id.tv_women);
        click(edit, R.id.iv_confim_bc);
        awaitToast("修改成功");

        JsonObject u = user("2001");
        assertEquals("安家地产", u.get("companyName").getAsString());
        assertEquals("3002", u.get("aid").getAsString());
        assertEquals("陆家嘴花园", u.get("shopName").getAsString());
        assertEquals("female", u.get("gender").getAsString());
        assertEquals("header/2001.jpg", u.get("headerImg").getAsString());
        assertArrayEquals(photo, server.objects.get("/uclient/header/2001.jpg"));
        // A successful save finishes with RESULT_OK so the caller can refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
    }

    // An avatar that can't go up (offline) is said.
    @Test
    public void failedAvatarUploadIsShown() throws Exception {
        AppRunner.signIn(server, "2001");
        OssClientClass.oss = null;
        AgentEditActivity edit = start(AgentEditActivity.class);
        await("OSS key", () -> OssClientClass.oss != null);
        // The server stops after the key is loaded, so only the upload itself fails.
        server.stop();
        takePhoto(edit, R.id.rl_head, new byte[]{1});
        awaitToast("头像上传失败");
    }

    // The edit screen's checks: nickname, main estate, an estate to choose again, an estate of the service city.
    @Test
    public void editRefusesMissingOrMismatchedInput() {
        AppRunner.signIn(server, "2001");
        // Each case names a user field, the value to give it (null removes it) and the toast
        // expected on save.
        String[][] cases = {{"nickname", "", "昵称不能为空"}, {"shopName", "", "主营楼盘位置不能为空"}, {"aid", null, "请重新选择主营楼盘位置"}};
        for (String[] c : cases) {
            JsonObject u = user("2001");
            String old = u.has(c[0]) ? u.get(c[0]).getAsString() : null;
            if (c[1] == null) u.remove(c[0]);
            else u.addProperty(c[0], c[1]);
            AgentEditActivity edit = start(AgentEditActivity.class);
            await("profile", () -> "上海".equals(text(edit, R.id.tv_city)));
            click(edit, R.id.iv_confim_bc);
            // The toast is read right after the click with no wait, so these checks run before any
            // request.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // Puts the old value back so the next case fails only on its own field.
            u.addProperty(c[0], old);
        }
        AgentEditActivity edit = start(AgentEditActivity.class);
        await("profile", () -> "上海".equals(text(edit, R.id.tv_city)));
        // Choosing city 010 while the main estate stays in the first city makes the pair mismatch.
        click(edit, R.id.ll_city);
        Bundle city = new Bundle();
        city.putSerializable("citybean", new Gson().fromJson("{\"cityId\":\"010\",\"cityName\":\"北京\"}", CityBean.DataBean.class));
        answer(edit, CityListActivity.class, new Intent().putExtra("bundle", city));
        click(edit, R.id.iv_confim_bc);
        assertEquals("请选择与服务城市对应的主营楼盘", ShadowToast.getTextOfLatestToast());
        // None of the refused saves reached the edit endpoint.
        assertEquals(0, calls(server, "/user/editAgentUserInfo"));
    }

    // The viewing records list the accepted viewing invites, ended or still to come.
    @Test
    public void viewingRecordsListAcceptedInvites() {
        // Three invites: an accepted past one, an accepted future one, and an unaccepted one
        // (status 0) that must not be listed.
        add("invites", "inviteId", "iv1", "agentId", "2001", "userId", "1001", "imUserId", "u1001", "nickname", "张三",
                "appointedTime", "2024-05-01 10:00", "appointedAddress", "人民广场小区", "status", "1");
        add("invites", "inviteId", "iv2", "agentId", "2001", "userId", "1001", "imUserId", "u1001", "nickname", "张三",
                "appointedTime", "2099-05-01 10:00", "appointedAddress", "陆家嘴花园", "status", "1");
        add("invites", "inviteId", "iv3", "agentId", "2001", "userId", "1001", "nickname", "张三",
                "appointedTime", "2099-06-01 10:00", "appointedAddress", "外滩公寓", "status", "0");
        DkjlActivity records = open("带客记录", DkjlActivity.class);
        // The past invite shows the ended label and the future one the not-yet-viewed label.
        shows(records, R.id.rc_dkjl, "已结束");
        List<String> texts = AppRunner.texts(records);
        assertTrue(texts.contains("未带看") && texts.contains("陆家嘴花园") && texts.contains("2024-05-01 10:00"));
        assertFalse(texts.contains("外滩公寓"));
        // the open one's 打电话 asks to call the client's number, then calls it
        RecyclerView list = (RecyclerView) records.findViewById(R.id.rc_dkjl);
        // Only the open invite's phone button is visible, so only that row is tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View phone = list.getChildAt(i).findViewById(R.id.tv_phone);
            if (phone != null && phone.getVisibility() == View.VISIBLE) phone.performClick();
        }
        // The dialog title shows the number grouped with dashes, while the call below dials the
        // bare digits.
        await("asks", () -> ShadowDialog.getLatestDialog() != null && "138-0013-8000".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title)));
        clickInDialog(R.id.tv_confim);
        Intent call = shadowOf(records).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
    }

    // The grabbed houses list the other owners' houses the agent took.
    @Test
    public void grabbedHousesListOwnersHouses() {
        // An eight-digit number is set on house 5001, which the list must show and dial unchanged.
        house("5001").addProperty("mobile", "66668888");
        MySheetHouseActivity houses = open("我的抢房", MySheetHouseActivity.class);
        shows(houses, R.id.rv_sheet_house, "业主：张三");
        List<String> texts = AppRunner.texts(houses);
        assertTrue(texts.contains("人民广场小区") && texts.contains("2室1厅1卫") && texts.contains("520万"));
        assertFalse(texts.contains("陆家嘴花园"));
        // a landline shorter than a mobile is asked about as it is, then called
        row(houses, R.id.rv_sheet_house, R.id.tv_call_phone).findViewById(R.id.tv_call_phone).performClick();
        await("asks", () -> ShadowDialog.getLatestDialog() != null && "66668888".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title)));
        clickInDialog(R.id.tv_confim);
        Intent call = shadowOf(houses).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:66668888", call.getDataString());
    }

    // A non-member's visitor list is locked behind the membership link.
    @Test
    public void visitorsLockedForNonMember() {
        add("views", "userId", "1001", "videoId", "5002", "seconds", "35", "time", "2024-05-10 10:00");
        AppRunner.signIn(server, "2001");
        user("2001").addProperty("vip", "0");
        WdfkActivity visitors = start(WdfkActivity.class);
        await("locked", () -> visitors.findViewById(R.id.tv_open_vip).getVisibility() == View.VISIBLE);
        // The blurred image must have a drawable, showing that the locked view was drawn.
        assertNotNull(((ImageView) visitors.findViewById(R.id.iv_blur)).getDrawable());
        click(visitors, R.id.tv_open_vip);
        assertEquals(server.base() + "/vippay", awaitIntent(WebViewActivity.class).getStringExtra("url"));
        // Opening the membership page also finishes the visitor screen.
        assertTrue(visitors.isFinishing());
    }

    // My customers list the requirements the agent grabbed.
    @Test
    public void customersListTakenRequirements() {
        // The requirement's 300 and 500 bounds are listed as the range "300-500万"; the grab record
        // ties it to agent 2001.
        add("requirements", "id", "7101", "userId", "1001", "type", "sale", "cate", "old", "minPrice", "300",
                "maxPrice", "500", "positionName", "人民广场", "addTime", "2024-05-09 09:00");
        add("grabs", "agentId", "2001", "kind", "requirement", "id", "7101", "time", "2024-05-09 10:00");
        WdqkActivity customers = open("我的渠客", WdqkActivity.class);
        shows(customers, R.id.rc_wdqk, "300-500万");
        assertTrue(AppRunner.texts(customers).contains("张三"));
    }

    // My reservations list the clients' bookings of the agent's houses; a row opens the house.
    @Test
    public void reservationsListBookingsAndOpenHouse() {
        add("reservations", "userId", "1001", "videoId", "5002", "agentId", "2001", "mobile", "13800138000",
                "appointedDate", "1715270400", "timeRange", "09:00-12:00", "status", "0", "time", "2024-05-09 09:00");
        WdyyActivity bookings = open("我的预约", WdyyActivity.class);
        // appointedDate is in epoch seconds, so the expected text formats it times 1000 ms as
        // "MM-dd " in the device time zone and then adds the time range.
        shows(bookings, R.id.rc_wdyy, "预约时间:" + new SimpleDateFormat("MM-dd ").format(new Date(1715270400000L)) + "09:00-12:00");
        assertTrue(AppRunner.texts(bookings).contains("陆家嘴花园"));
        row(bookings, R.id.rc_wdyy, R.id.tv_housename).performClick();
        assertEquals("5002", awaitIntent(AgentHouseDetailActivity.class).getBundleExtra("bundle").getString("videoId"));
    }

    // My moments (the menu entry joins the screen) list the agent's moments; like, unlike and delete.
    @Test
    public void momentsLikeUnlikeAndDelete() {
        // A deep copy of the third house becomes moment 9001, so it keeps a house's fields without
        // sharing them.
        JsonObject moment = server.list("houses").get(2).getAsJsonObject().deepCopy();
        moment.addProperty("videoId", "9001");
        moment.addProperty("videoType", "moment");
        moment.addProperty("content", "今天带看张江新苑");
        moment.addProperty("positionName", "张江");
        server.list("moments").add(moment);
        WddtActivity moments = open("我的动态", WddtActivity.class);
        shows(moments, R.id.rc_wddt, "今天带看张江新苑");

        click(moments, R.id.iv_praise);
        awaitToast("点赞成功");
        assertEquals(1, server.list("agentPraises").size());
        // The list is laid out again to reach the rebound row's praise button for the second tap,
        // which undoes the like.
        layout(moments.findViewById(R.id.rc_wddt)).findViewById(R.id.iv_praise).performClick();
        awaitToast("取消点赞成功");
        assertEquals(0, server.list("agentPraises").size());
        moments.findViewById(R.id.tv_del).performClick();
        awaitToast("动态删除成功");
        // Deleting the only moment empties the server list and shows the no-data view.
        assertEquals(0, server.list("moments").size());
        assertEquals(View.VISIBLE, moments.findViewById(R.id.ll_no_data).getVisibility());
    }

    // The invite code page shows the code and income; an open red packet is claimed and shown.
    @Test
    public void inviteCodeAndClaimRedPacket() {
        MyInviteActivity invite = open("我的邀请码", MyInviteActivity.class);
        // The income ¥10 comes from the seeded bills; the code 2001 is spread over single-digit
        // views, first "2" and last "1".
        await("code", () -> "¥10元".equals(text(invite, R.id.tv_income)));
        assertEquals("2", text(invite, R.id.tv_code_num1));
        assertEquals("1", text(invite, R.id.tv_code_num4));
        shows(invite, R.id.rv_invite, "领取现金红包");
        assertEquals("我邀请的人(2)", text(invite, R.id.tv_invite_num));

        row(invite, R.id.rv_invite, R.id.tv_red_packet_status).performClick();
        clickInDialog(R.id.iv_open);
        // The claim's reply is taken before the animation's 750 ms are up: the clock stands still meanwhile.
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper until the open flag is set, for at most 10 s of real time,
        // yielding so the request thread can deliver the reply.
        while (!invite.isOpen && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The packet is worth 50, so the income rises from 10 to 60.
        assertEquals("50", awaitIntent(GetRedpacketSuccessActivity.class).getStringExtra("amount"));
        await("income", () -> "¥60元".equals(text(invite, R.id.tv_income)));
    }

    // An uncertified agent's claim asks for certification; withdrawing needs membership and certification.
    @Test
    public void claimAndWithdrawNeedCertifiedMember() {
        user("2001").addProperty("certifyStatus", "0");
        MyInviteActivity invite = open("我的邀请码", MyInviteActivity.class);
        shows(invite, R.id.rv_invite, "领取现金红包");
        row(invite, R.id.rv_invite, R.id.tv_red_packet_status).performClick();
        clickInDialog(R.id.iv_open);
        awaitToast("请先实名认证");
        // After a second of idling the packet is still shut, so the refusal never opened it.
        AppRunner.idle(1000);
        assertFalse(invite.isOpen);

        InviteCodeActivity income = open("邀请收益", InviteCodeActivity.class);
        shows(income, R.id.rc_content, "领现金红包");
        income.findViewById(R.id.tv_red_packet_status).performClick();
        await("certify dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_go_tocertifity) != null);
        clickInDialog(R.id.iv_go_tocertifity);
        awaitIntent(IdentifyAuthticationActivity.class);
        // The second bill stays at status "0", unclaimed.
        assertEquals("0", server.list("bills").get(1).getAsJsonObject().get("status").getAsString());

        // The withdraw checks read the stored vip flag: a non-member is stopped first, and a
        // member without certification is stopped next.
        prefs().savaVip("0");
        click(income, R.id.tv_carry_cash);
        assertEquals("请开通会员", ShadowToast.getTextOfLatestToast());
        prefs().savaVip("1");
        click(income, R.id.tv_carry_cash);
        assertEquals("请实名认证", ShadowToast.getTextOfLatestToast());
        // Neither refusal started a screen.
        assertNull(shadowOf(income).getNextStartedActivity());
    }

    // The invite card is made from the server's card and shared to WeChat; a cancelled share says so.
    @Test
    public void inviteCardSharedThroughWeChat() {
        InviteCodeActivity income = open("邀请收益", InviteCodeActivity.class);
        shows(income, R.id.rc_content, "邀请好友");
        // The bonus label fills once the invite settings arrive, and the friend page below shows
        // the same 50.
        await("config", () -> !text(income, R.id.tv_vip_bonu).isEmpty());
        click(income, R.id.iv_invite_friend);
        InviteFriendActivity friend = opened(InviteFriendActivity.class);
        assertEquals("50", text(friend, R.id.tv_agent_price));
        click(friend, R.id.tv_yqjjr);
        InviteDetailActivity card = opened(InviteDetailActivity.class);
        // The invite code is shown with a space between its digits.
        await("card", () -> "2 0 0 1".equals(text(card, R.id.tv_code)));
        assertEquals("（登录时输入）", text(card, R.id.tv_type));
        await("share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_pyq) != null);
        // -2 is the WeChat SDK's user-cancel code, set for the share's reply only; finally clears
        // it even if a wait fails, so other tests get the OK reply.
        System.setProperty("wechat.errcode", "-2");
        try {
            clickInDialog(R.id.ll_pyq);
            start(WXEntryActivity.class, awaitIntent(WXEntryActivity.class));
        } finally {
            System.clearProperty("wechat.errcode");
        }
        awaitToast("分享失败");
        // A failed share shows its toast and closes the card screen.
        assertTrue(card.isFinishing());
    }

    // The share page shows the invite code and the invite link's QR code and shares the link.
    @Test
    public void sharePageShowsQrCode() {
        ShareActivity share = open("邀请分享", ShareActivity.class);
        await("code", () -> "邀请码：2001".equals(text(share, R.id.tv_code)));
        assertNotNull(((ImageView) share.findViewById(R.id.iv_code)).getDrawable());
        // The invite link, the server base plus the code, is saved to prefs as the QR code is
        // made.
        assertEquals(server.base() + "/invite?code=2001", prefs().getInviteUrl());
        click(share, R.id.iv_wx);
        awaitIntent(WXEntryActivity.class);
    }

    // The withdraw button waits for an account; the income is withdrawn once, then there is none.
    @Test
    public void withdrawIncome() {
        InviteCodeActivity income = open("邀请收益", InviteCodeActivity.class);
        shows(income, R.id.rc_content, "提现");
        click(income, R.id.tv_carry_cash);
        WithDrawActivity withdraw = opened(WithDrawActivity.class);
        // The button stays disabled until an account is typed.
        assertFalse(withdraw.findViewById(R.id.btn_withdraw).isEnabled());
        type(withdraw, R.id.et_alipay, "lijingji@alipay.example");
        assertTrue(withdraw.findViewById(R.id.btn_withdraw).isEnabled());
        click(withdraw, R.id.btn_withdraw);
        awaitIntent(WidthDrawSuccessActivity.class);
        JsonObject w = server.list("withdrawals").get(0).getAsJsonObject();
        // The whole income of 10 is withdrawn to the typed account.
        assertEquals("10", w.get("amount").getAsString());
        assertEquals("lijingji@alipay.example", w.get("account").getAsString());

        WithDrawActivity again = start(WithDrawActivity.class);
        type(again, R.id.et_alipay, "lijingji@alipay.example");
        click(again, R.id.btn_withdraw);
        // The second attempt finds nothing left to withdraw, and the button stays enabled for
        // another try.
        awaitToast("暂无可提现金额");
        assertTrue(again.findViewById(R.id.btn_withdraw).isEnabled());
    }
}
