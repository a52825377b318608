/*
 * Checks the agent, store and booking screens through helpers inherited from DetailTestBase, such
 * as server, start, intent, rows, tapRow, await, stored and lastCall. Each test signs in (except
 * joinUs) and starts a screen from an explicit Intent with extras. It then waits for the listed
 * rows, types or taps, and checks the Intents launched, the toasts, the server's recorded calls
 * and the records stored. agents and names read an agent list from its BaseQuickAdapter, so
 * ranking and search results can be compared as one comma-joined string.
 */
package com.welvaza.uclient.detail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonObject;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.ReportAgentActivity;
import com.welvaza.uclient.client.main.index.activity.AgentRankListActivity;
import com.welvaza.uclient.client.main.index.activity.ClientToAgentStoreActivity;
import com.welvaza.uclient.client.main.index.activity.JoinUsActivity;
import com.welvaza.uclient.client.main.index.activity.NearAgentNearActivity;
import com.welvaza.uclient.client.main.index.activity.OrderTableActivity;
import com.welvaza.uclient.client.main.index.activity.ReportActivity;
import com.welvaza.uclient.client.main.index.activity.ServiceStoreActivity;
import com.welvaza.uclient.client.main.index.activity.ServiceStoreDetailActivity;
import com.welvaza.uclient.client.main.index.bean.AgentSearchBean;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agents, their stores, reports, booking, entrusting, service stores, joining. */
public class AgentStoreTest extends DetailTestBase {

    /**
     * Assumes the list's adapter is a BaseQuickAdapter of agent beans and reads its current data
     * on each call; that is why the search waits call it again inside their lambdas.
     */
    @SuppressWarnings("unchecked")
    private static List<AgentSearchBean.DataBean.ListBean> agents(RecyclerView list) {
        return ((BaseQuickAdapter<AgentSearchBean.DataBean.ListBean, ?>) list.getAdapter()).getData();
    }

    /**
     * Joins the names with commas and no leading comma, e.g. [李经纪, 王经纪] gives "李经纪,王经纪"; an empty
     * list gives "".
     */
    private static String names(List<? extends AgentSearchBean.DataBean.ListBean> agents) {
        StringBuilder out = new StringBuilder();
        for (AgentSearchBean.DataBean.ListBean a : agents) {
            out.append(out.length() > 0 ? "," : "").append(a.getName());
        }
        return out.toString();
    }

    // The ranking lists the city's agents by experience, finds them by name, opens a store and join-us.
    @Test
    public void rankingListsCityAgentsFindsByNameAndOpensStoreAndJoinUs() {
        AppRunner.signIn(server, "1001");
        AgentRankListActivity rank = start(AgentRankListActivity.class, intent(AgentRankListActivity.class));
        RecyclerView list = rows(rank.getWindow().getDecorView(), R.id.rv_agent_list, 2);
        // Both city agents are listed in this order, the ranking order that the comparison fixes.
        assertEquals("李经纪,王经纪", names(agents(list)));
        settle();
        type(rank, R.id.et_search, "王");
        // Typing "王" narrows the list to the one matching agent.
        await("found by name", () -> "王经纪".equals(names(agents(list))));
        tapRow(rows(rank.getWindow().getDecorView(), R.id.rv_agent_list, 1), 0);
        // Tapping the only remaining row opens that agent's store with agentId 2002.
        assertEquals("2002", awaitIntent(ClientToAgentStoreActivity.class).getStringExtra("agentId"));
        click(rank, R.id.tv_join);
        awaitIntent(JoinUsActivity.class);
    }

    // Nearby agents: a radius around the stored location, then around a place found by the POI search.
    @Test
    public void nearbyRankingFiltersByRadiusAroundLocationOrFoundPlace() {
        AppRunner.signIn(server, "1001");
        // The stored latitude and longitude are the centre of the first nearby search.
        SharedPreferencesUtil.getInstance().savaLat("31.230416");
        SharedPreferencesUtil.getInstance().savaLng("121.473701");
        com.welvaza.uclient.record.activity.AgentRankListActivity near = start(com.welvaza.uclient.record.activity.AgentRankListActivity.class,
                intent(com.welvaza.uclient.record.activity.AgentRankListActivity.class));
        settle();
        rows(near.getWindow().getDecorView(), R.id.lr_rank_list, 2);
        assertTrue(shows(near, "李经纪") && shows(near, "王经纪"));
        ListView radius = near.findViewById(R.id.lv_near);
        // Item 1 of the radius list makes the next agent request carry distance "1", which leaves
        // only 李经纪.
        radius.performItemClick(null, 1, 1);
        await("asks within 1 km", () -> "1".equals(lastCall(path(HttpUrls.AGENT_LIST)).param("distance")));
        settle();
        rows(near.getWindow().getDecorView(), R.id.lr_rank_list, 1);
        assertTrue(shows(near, "李经纪") && !shows(near, "王经纪"));

        radius.performItemClick(null, 3, 3);
        // Searching a place and tapping its first address moves the centre: the request's lat then
        // starts with 31.2156, and only 王经纪 is within the radius.
        type(near, R.id.et_search, "世纪公园");
        tapRow(rows(near.getWindow().getDecorView(), R.id.rv_address, 1), 0);
        await("around the park", () -> lastCall(path(HttpUrls.AGENT_LIST)).param("lat").startsWith("31.2156"));
        settle();
        rows(near.getWindow().getDecorView(), R.id.lr_rank_list, 1);
        assertTrue(shows(near, "王经纪") && !shows(near, "李经纪"));
    }

    // Picking a radius after a second page was loaded lists the radius's first page alone.
    @Test
    public void nearbyRankingRadiusAfterASecondPageStartsOver() {
        AppRunner.signIn(server, "1001");
        // Adds ten copies of agent 2002 with ids 2110 to 2119 and experience "100". With the two
        // original agents that makes 12, so the first page fills with 10 and a second page exists.
        for (int i = 0; i < 10; i++) {
            JsonObject far = user("2002").deepCopy();
            far.addProperty("userId", String.valueOf(2110 + i));
            far.addProperty("nickname", "远经纪" + i);
            far.addProperty("experience", "100");
            server.list("users").add(far);
        }
        SharedPreferencesUtil.getInstance().savaLat("31.230416");
        SharedPreferencesUtil.getInstance().savaLng("121.473701");
        com.welvaza.uclient.record.activity.AgentRankListActivity near = start(com.welvaza.uclient.record.activity.AgentRankListActivity.class,
                intent(com.welvaza.uclient.record.activity.AgentRankListActivity.class));
        RecyclerView list = near.findViewById(R.id.lr_rank_list);
        await("first page", () -> ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount() == 10);
        settle();
        // Scrolling far past the end triggers loading more; 12 items then show, and the last
        // request asked for page "1".
        list.scrollBy(0, 100000);
        items(near.getWindow().getDecorView(), R.id.lr_rank_list, 12);
        assertEquals("1", lastCall(path(HttpUrls.AGENT_LIST)).param("page"));
        settle();
        ((ListView) near.findViewById(R.id.lv_near)).performItemClick(null, 1, 1);
        await("asks within 1 km", () -> "1".equals(lastCall(path(HttpUrls.AGENT_LIST)).param("distance")));
        // Picking a radius restarts at page "0", so only the radius's one agent is listed and none
        // of the paged far agents remains.
        assertEquals("0", lastCall(path(HttpUrls.AGENT_LIST)).param("page"));
        items(near.getWindow().getDecorView(), R.id.lr_rank_list, 1);
        assertTrue(shows(near, "李经纪") && !shows(near, "王经纪") && !shows(near, "远经纪0"));
    }

    // From the store page the user calls the agent (after confirming the number) and opens the report.
    @Test
    public void storeCallsTheAgentAndOpensTheReport() {
        AppRunner.signIn(server, "1001");
        ClientToAgentStoreActivity store = start(ClientToAgentStoreActivity.class, intent(ClientToAgentStoreActivity.class).putExtra("agentId", "2002"));
        // An agent with no company name and no real-name check shows the placeholder texts
        // asserted here.
        await("agent shown", () -> shows(store, "王经纪的店铺") && shows(store, "公司简称: 未填写") && shows(store, "未实名"));
        click(store, R.id.tv_phone);
        clickInDialog(R.id.tv_confim);
        Intent[] call = new Intent[1];
        // Drains started Intents until a CALL one appears; any others read on the way are
        // consumed.
        await("calls", () -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_CALL.equals(call[0].getAction()));
        // The call dials the agent's number as a tel: URI.
        assertEquals("tel:13900139002", call[0].getDataString());
        click(store, R.id.tv_report);
        assertEquals("2002", awaitIntent(ReportActivity.class).getStringExtra("agentId"));
    }

    // A report needs a reason or a text; the server keeps it. The older report screen needs a text.
    @Test
    public void reportingAnAgentNeedsAReasonOrText() {
        AppRunner.signIn(server, "1001");
        ReportActivity report = start(ReportActivity.class, intent(ReportActivity.class).putExtra("agentId", "2001"));
        RecyclerView reasons = rows(report.getWindow().getDecorView(), R.id.rv_introduce, 5);
        assertTrue(shows(report, "虚假房源") && shows(report, "骚扰电话"));
        tap(report.findViewById(R.id.tv_submit));
        awaitToast("请选择原因或填写举报说明");
        // Picking reason row 1 is enough to submit; the server stores it with type fake_house.
        tapRow(reasons, 1);
        tap(report.findViewById(R.id.tv_submit));
        awaitToast("举报成功");
        // stored counts the records in the named list that match every field and value pair given.
        assertEquals(1, stored("reports", "kind", "agent", "agentId", "2001", "type", "fake_house"));

        ReportAgentActivity older = start(ReportAgentActivity.class, intent(ReportAgentActivity.class).putExtra("agentId", "2002").putExtra("title", "投诉"));
        click(older, R.id.tv_submit);
        awaitToast("内容不能为空");
        type(older, R.id.et_input, "电话骚扰");
        click(older, R.id.tv_submit);
        awaitToast("投诉成功");
        assertEquals(1, stored("reports", "kind", "agent", "agentId", "2002", "content", "电话骚扰"));
    }

    // Booking checks the phone and the chosen time, then books the house and the similar one picked.
    @Test
    public void bookingChecksPhoneAndTimeThenBooksHouseAndPickedSimilarOne() {
        AppRunner.signIn(server, "1001");
        OrderTableActivity order = start(OrderTableActivity.class, intent(OrderTableActivity.class).putExtra("videoId", "5001"));
        await("form loaded", () -> shows(order, "13800138000"));
        View page = order.getWindow().getDecorView();
        // Seven date rows are shown, starting with today and tomorrow.
        RecyclerView dates = rows(page, R.id.lr_date, 7);
        assertTrue(shows(order, "今天") && shows(order, "明天"));
        // A seven-digit phone number is refused before the date is checked.
        type(order, R.id.et_phone_num, "1380013");
        tap(order.findViewById(R.id.btn_ljyy));
        awaitToast("手机号格式不正确");
        type(order, R.id.et_phone_num, "13800138000");
        tap(order.findViewById(R.id.btn_ljyy));
        awaitToast("请选择期望看房日期");

        tapRow(dates, 1);
        // The second date and the first time slot give the stored timeRange "09:00-12:00".
        tapRow(rows(page, R.id.rv_select_time, 3), 0);
        RecyclerView similar = rows(page, R.id.lr_txqkkfy, 1);
        ((CheckBox) similar.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_state)).setChecked(true);
        tap(order.findViewById(R.id.btn_ljyy));
        awaitToast("表单提交成功");
        assertEquals(1, stored("reservations", "userId", "1001", "videoId", "5001", "timeRange", "09:00-12:00"));
        assertEquals(1, stored("reservations", "userId", "1001", "videoId", "5002"));
    }

    // The owner picks an agent near the house (found by name) and entrusts the house to him; a house of
    // another cannot be entrusted.
    @Test
    public void ownerEntrustsHouseToAnAgentFoundByName() {
        AppRunner.signIn(server, "1001");
        // House 6004 with video 5004 is one the signed-in user may entrust.
        NearAgentNearActivity near = start(NearAgentNearActivity.class,
                intent(NearAgentNearActivity.class).putExtra("houseId", "6004").putExtra("videoId", "5004"));
        RecyclerView list = rows(near.getWindow().getDecorView(), R.id.lr_rank_list, 2);
        assertEquals("李经纪,王经纪", names(agents(list)));
        settle();
        // An empty search is refused with a toast asking for a name.
        type(near, R.id.et_search, "");
        awaitToast("请输入经纪人名字");
        settle();
        type(near, R.id.et_search, "王");
        settle();
        assertEquals("王经纪", names(agents(list)));
        // The extra id makes tapRow press the commission button in row 0 rather than the row
        // itself.
        tapRow(rows(near.getWindow().getDecorView(), R.id.lr_rank_list, 1), 0, R.id.tv_commitssion);
        clickInDialog(R.id.tv_confim);
        await("entrusted", near::isFinishing);
        // The chooser returns the picked agentId, and the server sets it as the house's agent.
        assertEquals("2002", shadowOf(near).getResultIntent().getStringExtra("agentId"));
        assertEquals("2002", house("5004").get("agentId").getAsString());

        NearAgentNearActivity others = start(NearAgentNearActivity.class,
                intent(NearAgentNearActivity.class).putExtra("houseId", "6002").putExtra("videoId", "5002"));
        RecyclerView nearOthers = rows(others.getWindow().getDecorView(), R.id.lr_rank_list, 2);
        settle();
        tapRow(nearOthers, 1, R.id.tv_commitssion);
        clickInDialog(R.id.tv_confim);
        awaitToast("只能委托自己的房源");
        assertFalse(others.isFinishing());
    }

    // The city's service stores, found by name; a store shows its agents, and contacting one is logged.
    @Test
    public void serviceStoresFoundByNameShowAgentsAndLogContacts() {
        AppRunner.signIn(server, "1001");
        ServiceStoreActivity stores = start(ServiceStoreActivity.class, intent(ServiceStoreActivity.class));
        rows(stores.getWindow().getDecorView(), R.id.rv_content, 2);
        assertTrue(shows(stores, "优家地产人民广场店") && shows(stores, "优家地产张江店"));
        settle();
        // Searching "张江" leaves one store; tapping it opens its detail with the Intent captured
        // here.
        type(stores, R.id.et_search_company, "张江");
        settle();
        tapRow(rows(stores.getWindow().getDecorView(), R.id.rv_content, 1), 0);
        assertFalse(shows(stores, "优家地产人民广场店"));
        ServiceStoreDetailActivity store = start(ServiceStoreDetailActivity.class, awaitIntent(ServiceStoreDetailActivity.class));
        RecyclerView members = rows(store.getWindow().getDecorView(), R.id.rv_agent_list, 2);
        assertTrue(shows(store, "优家地产张江店") && shows(store, "服务1人") && shows(store, "营业时间：10:00-20:00") && shows(store, "王经纪"));
        tapRow(members, 1, R.id.tv_chat);
        // Chatting with the store's agent opens a chat to a2002 and logs a counsel record for
        // users 1001 and 2002.
        assertEquals("a2002", ((ChatInfo) awaitIntent(ChatActivity.class).getSerializableExtra("chatInfo")).getToUserid());
        await("contact logged", () -> stored("counselLogs", "userId", "1001", "agentId", "2002") == 1);
    }

    // Joining checks name, an 11-digit phone and the last job, then the server keeps the application.
    @Test
    public void joinUsChecksItsFieldsThenSubmits() {
        // Joining needs no sign-in; each required field is checked in turn on submit.
        JoinUsActivity join = start(JoinUsActivity.class, intent(JoinUsActivity.class));
        click(join, R.id.btn_join);
        awaitToast("请输入姓名");
        type(join, R.id.et_name, "陈小明");
        // Ten digits are refused; the phone must have 11.
        type(join, R.id.et_phone, "1390013900");
        click(join, R.id.btn_join);
        awaitToast("请输入11位手机号码");
        type(join, R.id.et_phone, "13900139009");
        click(join, R.id.btn_join);
        awaitToast("请输入上一份工作经历");
        type(join, R.id.et_job, "链家经纪人");
        type(join, R.id.et_message, "周末可面试");
        click(join, R.id.btn_join);
        awaitToast("提交成功，稍后会有工作人员联系您");
        assertTrue(join.isFinishing());
        // All four fields are stored, including the optional remark.
        assertEquals(1, stored("joinApplications", "name", "陈小明", "mobile", "13900139009", "lastJob", "链家经纪人", "remark", "周末可面试"));
    }
}
