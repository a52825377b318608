/*
 * Tests of the agent home screen that set user and house records on the test server, open the
 * home, tap through it and then check saved preferences, server records and the next intent.
 * Screens the home opens, such as the city list and the address picker, send their replies through
 * shadowOf(...).receiveResult with hand-built or relayed result intents. The leads helper holds
 * the server's monitor while the home lays out its grab list, so the content list gets its reply
 * only after its rows exist.
 */
package com.welvaza.uclient.agent.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.CityListActivity;
import com.welvaza.uclient.activity.PhoneLoginEditActivity;
import com.welvaza.uclient.activity.WebViewActivity;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.record.activity.AddAddRessGdActivity;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's home, its store location and the grab list. */
public class AgentHomeTest extends AgentIndexTestBase {

    @Test
    public void newAgentSetsCityAndStoreLocationThenGetsTheGrabList() {
        // With locationStatus "0" on the server record, the home shows the address selector and
        // hides its bottom bar, as the next asserts check.
        user("2001").addProperty("locationStatus", "0");
        AgentMainActivity first = home("2001");
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_select_address).getVisibility());
        assertEquals(View.INVISIBLE, first.mLlBottom.getVisibility());
        // Confirming before a city and a store are picked gets only the error toast.
        click(first, R.id.tv_confirm);
        awaitToast("该地址存在错误");

        click(first, R.id.rl_city);
        // The city list's reply is built by hand: a CityBean.DataBean under "citybean", wrapped in
        // a Bundle under "bundle", sent as RESULT_OK to the pending CityListActivity intent.
        Bundle city = new Bundle();
        city.putSerializable("citybean", new Gson().fromJson("{\"cityId\":\"010\",\"cityName\":\"北京\"}", CityBean.DataBean.class));
        shadowOf(first).receiveResult(awaitIntent(CityListActivity.class), Activity.RESULT_OK, new Intent().putExtra("bundle", city));
        assertEquals("010", SharedPreferencesUtil.getInstance().getCityCode());
        // After it saves the city code the home starts itself again, so the test starts the new
        // AgentMainActivity from that intent.
        AgentMainActivity main = start(AgentMainActivity.class, awaitIntent(AgentMainActivity.class));
        assertEquals("北京", text(main.getWindow().getDecorView(), R.id.tv_city));

        click(main, R.id.rl_xzmdwz);
        Intent pick = awaitIntent(AddAddRessGdActivity.class);
        Activity picker = start(AddAddRessGdActivity.class, pick);
        type(picker, R.id.et_search, "国贸");
        // Picks the first address found for "国贸"; the picker's result intent is then relayed to
        // the home as if the picker had closed.
        row(rows(picker.getWindow().getDecorView(), R.id.rv_local_address, 1), 0).performClick();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("国贸家园", text(main.getWindow().getDecorView(), R.id.tv_mdwz));

        // Confirming stores locationStatus "1", the aid and cityId "010" on the server, shows the
        // bottom bar again and asks for the grab list with that city.
        click(main, R.id.tv_confirm);
        AgentMainActivity again = start(AgentMainActivity.class, awaitIntent(AgentMainActivity.class));
        assertEquals("1", user("2001").get("locationStatus").getAsString());
        assertEquals("3101", user("2001").get("aid").getAsString());
        assertEquals("010", user("2001").get("cityId").getAsString());
        assertEquals(View.VISIBLE, again.mLlBottom.getVisibility());
        assertEquals("010", lastCall(HttpUrls.GRAP_SHEET).param("cityId"));
    }

    @Test
    public void backSwitchesToTheClientSide() {
        AgentMainActivity main = home("2001");
        // Back goes to the client MainActivity on page "3", sets the identity preference to "1"
        // and stores client "user" on the server.
        click(main, R.id.iv_back);
        Intent client = awaitIntent(MainActivity.class);
        assertEquals("3", client.getStringExtra("page"));
        assertEquals("1", SharedPreferencesUtil.getInstance().getIndentity());
        assertEquals("user", user("2001").get("client").getAsString());
    }

    /**
     * The agent's grab list once its content row shows n leads. Replies wait until the list has drawn its rows, as
     * they do over a real network (the list drops a reply that comes before its rows exist).
     */
    private RecyclerView leads(int n) {
        AgentMainActivity main;
        // Holding the server's monitor while the home opens and its outer list draws three rows
        // keeps replies back until then, as the method's note says.
        synchronized (server) {
            main = home("2001");
            rows(main.getWindow().getDecorView(), R.id.rc_grap_sheet, 3);
        }
        // Once the lock is released, the inner content list's reply arrives, and the helper waits
        // for n rows.
        return rows(main.findViewById(R.id.rc_grap_sheet), R.id.rc_grap_content, n);
    }

    @Test
    public void grabsAHouseLead() {
        RecyclerView list = leads(2);
        assertEquals("租房-整租", text(row(list, 0), R.id.tv_sale_lease));
        // Grabbing the second lead assigns house 5004 to agent 2001 and leaves 2 tickets; its row
        // goes, so the other lead is now at index 0.
        row(list, 1).findViewById(R.id.tv_grap_sheet_hy).performClick();
        clickInDialog(R.id.tv_confirm);
        await("grabbed", () -> "2001".equals(house("5004").get("agentId").getAsString()));
        assertEquals("2", user("2001").get("rushTickets").getAsString());
        await("row removed", () -> list.getAdapter().getItemCount() == 1);

        // Grabbing the other lead opens a chat with its owner, u1001, and the server then holds 2
        // grabs.
        row(list, 0).findViewById(R.id.tv_grap_sheet_ky).performClick();
        clickInDialog(R.id.tv_confirm);
        ChatInfo chat = (ChatInfo) awaitIntent(AgentChatActivity.class).getSerializableExtra("chatInfo");
        assertEquals("u1001", chat.getToUserid());
        assertEquals(2, server.list("grabs").size());
    }

    @Test
    public void grabChecksMembershipAndCertification() {
        // A non-member who already has one grab on record, for house 5001.
        user("2001").addProperty("vip", "0");
        server.list("grabs").add(new com.google.gson.JsonParser().parse("{\"agentId\":\"2001\",\"kind\":\"house\",\"id\":\"5001\",\"time\":\"2024-05-01 10:00\"}"));
        RecyclerView list = leads(2);
        row(list, 1).findViewById(R.id.tv_grap_sheet_hy).performClick();
        // the dialog's picture comes before the user taps (it is drawn into whichever dialog shows then)
        await("need-VIP picture", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rl_no_vip) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rl_no_vip).getBackground() != null);
        // Opening membership from the need-VIP dialog opens the WAPHOST vippay page.
        clickInDialog(R.id.tv_ktzh);
        assertEquals(HttpUrls.WAPHOST + "/vippay", awaitIntent(WebViewActivity.class).getStringExtra("url"));

        user("2001").addProperty("vip", "1");
        // A member with no tickets left is sent to the ticket page instead of grabbing.
        user("2001").addProperty("rushTickets", "0");
        row(list, 0).findViewById(R.id.tv_grap_sheet_ky).performClick();
        clickInDialog(R.id.tv_confirm);
        assertEquals(HttpUrls.WAPHOST + "/vippay/rushticket", awaitIntent(WebViewActivity.class).getStringExtra("url"));

        // An uncertified agent gets only a toast: house 5004 stays unassigned and just the seeded
        // grab remains.
        user("2001").addProperty("certifyStatus", "0");
        row(list, 0).findViewById(R.id.tv_grap_sheet_ky).performClick();
        awaitToast("请先完成实名认证");
        assertTrue(house("5004").get("agentId").getAsString().isEmpty());
        assertEquals(1, server.list("grabs").size());
    }

    @Test
    public void grabListAsksForTheStoreOrTheProfileFirst() {
        // The server says "0" while the local preference says "1"; the wait holds until the bottom
        // bar is hidden and the grab list has been asked for twice.
        user("2001").addProperty("locationStatus", "0");
        AppRunner.signIn(server, "2001");
        SharedPreferencesUtil.getInstance().savaLocationStatus("1");
        AgentMainActivity main = start(AgentMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgentMainActivity.class));
        await("store asked for", () -> main.mLlBottom.getVisibility() == View.INVISIBLE && calls(HttpUrls.GRAP_SHEET) == 2);

        user("2001").addProperty("locationStatus", "1");
        // An empty nickname sends the agent to the profile edit screen with certifystatus "2";
        // once a nickname is saved, the home opens again.
        user("2001").addProperty("nickname", "");
        home("2001");
        PhoneLoginEditActivity edit = opened(PhoneLoginEditActivity.class);
        assertEquals("2", edit.getIntent().getStringExtra("certifystatus"));
        type(edit, R.id.et_nickname, "李经纪");
        click(edit, R.id.tv_btn);
        await("registered", () -> "李经纪".equals(user("2001").get("nickname").getAsString()));
        awaitIntent(AgentMainActivity.class);
    }
}
