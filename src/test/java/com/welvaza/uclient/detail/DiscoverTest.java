package com.welvaza.uclient.detail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.wxapi.WXEntryActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The discover tab. */
public class DiscoverTest extends DetailTestBase {

    // The tab lists the city's hot areas the user does not follow yet and the headlines (articles and the agents'
    // houses, newest first); following an area stores it and takes it off; an article opens as a web page whose
    // share goes to WeChat; a house opens its detail; following without login asks to log in.
    @Test
    public void discoverListsAreasAndHeadlinesFollowsAreaAndSharesArticle() {
        AppRunner.signIn(server, "1001");
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        click(main, R.id.rl_find);
        View tab = main.getWindow().getDecorView();
        rows(tab, R.id.lr_find, 2);
        RecyclerView areas = rows(tab, R.id.rl_near_quarters, 2);
        assertEquals(Arrays.asList("人民广场小区", "外滩公寓"), texts(areas));
        tapRow(areas, 0, R.id.iv_attention);
        await("area followed", () -> stored("areaFollows", "userId", "1001", "aid", "3001") == 1);
        assertEquals(1, areas.getAdapter().getItemCount());

        RecyclerView news = rows(tab, R.id.rc_find, 6);
        assertTrue(shows(main, "上海五月二手房成交回暖") && shows(main, "看房前要准备的五件事"));
        tapRow(news, 1, R.id.ll_aquarter);
        assertEquals("5005", awaitIntent(HouseDetailActivity.class).getStringExtra("videoId"));

        tapRow(news, 0, R.id.rl_toutiao);
        Intent page = awaitIntent(WebViewActivity.class);
        assertEquals(server.base() + "/topnews/1.html", page.getStringExtra("url"));
        WebViewActivity web = start(WebViewActivity.class, page);
        click(web, R.id.iv_share);
        sheet(web, "findwebshare").getDialog().findViewById(R.id.ll_wxhy).performClick();
        Intent weChat = awaitIntent(WXEntryActivity.class);
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, weChat.getIntExtra(BaseResp.TYPE_KEY, 0));
        start(WXEntryActivity.class, weChat);

        SharedPreferencesUtil.getInstance().clear();
        tapRow(rows(tab, R.id.rl_near_quarters, 1), 0, R.id.iv_attention);
        awaitIntent(OneClickLoginActivity.class);
        assertEquals(0, stored("areaFollows", "aid", "3004"));
    }
}
