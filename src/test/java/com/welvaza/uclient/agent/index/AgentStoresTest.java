/*
 * Tests the agent's house list on the agent home's second tab, which pages, filters by search text
 * and type, uses the daily one-tap refresh, shares to WeChat and opens a house's detail, and also
 * sharing the store card. storeTab() signs agent 2001 in and switches tabs, and each test waits on
 * screen text or the server's records. sharedToWeChat() checks the reply the WeChat entry screen
 * is started with.
 */
package com.welvaza.uclient.agent.index;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.welvaza.uclient.PngBitmapShadow;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.index.activity.AgentHouseDetailActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The houses the agent deals with, and sharing the agent's store card. */
@Config(shadows = PngBitmapShadow.class)
public class AgentStoresTest extends AgentIndexTestBase {

    /** The agent home on its second tab, the agent's houses. */
    private Activity storeTab() {
        Activity main = home("2001");
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        return main;
    }

    private static int shown(RecyclerView list) {
        // Counts the adapter's data, not laid-out child views, so filtered results are counted
        // even when not bound to rows.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static void sharedToWeChat() {
        Intent answer = awaitIntent(WXEntryActivity.class);
        // A successful share means the entry screen got the send-message type together with the OK
        // error code; the -1 default fails the check if the code is absent.
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, answer.getIntExtra(BaseResp.TYPE_KEY, 0));
        assertEquals(BaseResp.ErrCode.ERR_OK, answer.getIntExtra("wxapi_errcode", -1));
    }

    @Test
    public void listsFiltersRefreshesSharesAndOpensAHouse() {
        Activity main = storeTab();
        View root = main.getWindow().getDecorView();
        RecyclerView list = rows(root, R.id.rc_agent_stores, 6);
        assertEquals("国贸家园", text(row(list, 0), R.id.tv_address));
        // the short first page makes the list ask for the next one, which ends it
        await("list ended", () -> rows(root, R.id.rc_agent_stores, 7) != null && AppRunner.texts(main).contains("No more data"));

        ((TextView) main.findViewById(R.id.coordinator).findViewById(R.id.et_grap_search)).setText("张江");
        await("two houses in 张江", () -> shown(list) == 2);
        ((Spinner) main.findViewById(R.id.spinner_type)).setSelection(2);
        // Spinner position 2 sends type "lease" with the list request, leaving one house whose
        // price shows as 2800.
        await("the lease one", () -> "lease".equals(lastCall(HttpUrls.AGENT_STORE).param("type")) && shown(list) == 1);
        assertEquals("2800", text(rows(root, R.id.rc_agent_stores, 1).getChildAt(0), R.id.tv_price));

        click(main, R.id.tv_yjsx);
        // One tap spends one refresh: the label reads 4 of 5, and the server's refreshLeft drops
        // to 4.
        await("refreshed", () -> "一键刷新4/5".equals(text(root, R.id.tv_yjsx)));
        assertEquals(4, user("2001").get("refreshLeft").getAsInt());

        row(list, 0).findViewById(R.id.tv_share).performClick();
        sharedToWeChat();
        row(list, 0).performClick();
        assertEquals("5005", awaitIntent(AgentHouseDetailActivity.class).getBundleExtra("bundle").getString("videoId"));
    }

    @Test
    public void refreshStopsWhenUsedUp() {
        user("2001").addProperty("refreshLeft", 0);
        // The refresh day is set to today in yyyy-MM-dd, so the zero count counts as today's and
        // the label opens on the used-up text.
        user("2001").addProperty("refreshDay", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        Activity main = storeTab();
        View root = main.getWindow().getDecorView();
        await("used up", () -> "刷新已用完".equals(text(root, R.id.tv_yjsx)));
        click(main, R.id.tv_yjsx);
        awaitToast("今日刷新次数已用完");
    }

    @Test
    public void sharesTheStoreCard() {
        Activity main = storeTab();
        await("share shown", () -> main.findViewById(R.id.rl_share).getVisibility() == View.VISIBLE);
        click(main, R.id.rl_share);
        clickInDialog(R.id.ll_wxhy);
        sharedToWeChat();
    }
}
