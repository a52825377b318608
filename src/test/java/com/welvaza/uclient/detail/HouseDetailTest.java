package com.welvaza.uclient.detail;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.IdentifityHouseDetailActivity;
import com.welvaza.uclient.activity.RimMapActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.client.main.index.activity.ClientToAgentStoreActivity;
import com.welvaza.uclient.client.main.index.activity.OrderTableActivity;
import com.welvaza.uclient.client.main.me.activity.IdentifyClientAuthticationActivity;
import com.welvaza.uclient.client.main.me.activity.MyIdentifityHouseActivity;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.fragment.HouseDetailFragment;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.wj.base.preview.PhotoPreviewActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The house detail pages. */
public class HouseDetailTest extends DetailTestBase {

    // The page shows the house with its area, logs and recommendations, favourites it, and opens the
    // surroundings map (transport near the house), booking, the agent's store and the chat with the agent.
    @Test
    public void detailShowsHouseAndAreaAndOpensMapBookingAgentAndChat() {
        AppRunner.signIn(server, "1001");
        HouseDetailActivity detail = start(HouseDetailActivity.class, intent(HouseDetailActivity.class).putExtra("videoId", "5001"));
        await("house and area shown", () -> shows(detail, "人民广场小区") && shows(detail, "520万") && shows(detail, "2005年")
                && shows(detail, "3.5元/米/月") && shows(detail, "绿城物业"));
        View page = detail.getWindow().getDecorView();
        rows(page, R.id.rv_logs, 2);
        assertTrue(shows(detail, "委托经纪人李经纪"));
        // Recommended: the other houses for sale in the city.
        assertEquals(2, rows(page, R.id.rv_recommend, 2).getAdapter().getItemCount());

        click(detail, R.id.iv_collect);
        awaitToast("收藏成功");
        assertEquals(1, stored("favorites", "userId", "1001", "videoId", "5001"));

        click(detail, R.id.tv_map);
        RimMapActivity map = start(RimMapActivity.class, awaitIntent(RimMapActivity.class));
        rows(map.getWindow().getDecorView(), R.id.rv_poi, 1);
        assertTrue(shows(map, "人民广场地铁站"));

        click(detail, R.id.tv_yykf);
        assertEquals("5001", awaitIntent(OrderTableActivity.class).getStringExtra("videoId"));
        click(detail, R.id.ri_agent_head);
        assertEquals("2001", awaitIntent(ClientToAgentStoreActivity.class).getStringExtra("agentId"));
        click(detail, R.id.tv_zx);
        assertEquals("a2001", ((ChatInfo) awaitIntent(ChatActivity.class).getSerializableExtra("chatInfo")).getToUserid());
    }

    // The share sheet offers the owner (only) to delete his house; deleted, the page closes (after the view
    // report) and the house is gone, so opening it again tells it is no more.
    @Test
    public void ownerDeletesHouseFromShareSheet() {
        AppRunner.signIn(server, "1001");
        HouseDetailActivity others = start(HouseDetailActivity.class, intent(HouseDetailActivity.class).putExtra("videoId", "5002"));
        await("shown", () -> shows(others, "陆家嘴花园"));
        click(others, R.id.iv_share);
        assertEquals(View.GONE, sheet(others, "HouseDetailActivity").getDialog().findViewById(R.id.ll_delete).getVisibility());

        HouseDetailActivity own = start(HouseDetailActivity.class, intent(HouseDetailActivity.class).putExtra("videoId", "5004"));
        await("shown", () -> shows(own, "外滩公寓"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // watched 4 s: closing sends the view report
        click(own, R.id.iv_share);
        DialogFragment sheet = sheet(own, "HouseDetailActivity");
        sheet.getDialog().findViewById(R.id.ll_delete).performClick();
        clickInDialog(R.id.btn_confirm);
        awaitToast("删除成功");
        await("closed", own::isFinishing);
        assertNull(house("5004"));

        start(HouseDetailActivity.class, intent(HouseDetailActivity.class).putExtra("videoId", "5004"));
        awaitToast("房源不存在");
    }

    // A loaded floor plan opens the picture preview when tapped, on the page and on the feed's detail page.
    @Test
    public void floorPlanOpensPreview() {
        house("5001").addProperty("formImage", "/media/5001.png");
        AppRunner.signIn(server, "1001");
        HouseDetailActivity detail = start(HouseDetailActivity.class, intent(HouseDetailActivity.class).putExtra("videoId", "5001"));
        await("house shown", () -> shows(detail, "520万"));
        click(detail, R.id.tv_hxt);
        click(detail, R.id.iv_hxt_user);
        assertTrue(awaitIntent(PhotoPreviewActivity.class).getStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS).get(0).endsWith("/media/5001.png"));

        VideoPlayActivity video = feedOf("5001");
        wrap(video);
        video.mViewPager.setCurrentItem(1);
        HouseDetailFragment feedDetail = null;
        for (Fragment f : video.getSupportFragmentManager().getFragments()) {
            if (f instanceof HouseDetailFragment) {
                feedDetail = (HouseDetailFragment) f;
            }
        }
        View page = feedDetail.getView();
        await("detail shown", () -> texts(page).contains("520万"));
        page.findViewById(R.id.tv_hxt).performClick();
        page.findViewById(R.id.iv_hxt_user).performClick();
        assertTrue(awaitIntent(PhotoPreviewActivity.class).getStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS).get(0).endsWith("/media/5001.png"));
    }

    // Page 1 of the video feed: an agent looking at his own house cannot chat with himself.
    @Test
    public void agentCannotChatWithHimselfFromFeedDetailPage() {
        AppRunner.signIn(server, "2001");
        boolean[] im = new boolean[1];
        TUIKit.login("a2001", "sig", new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                im[0] = true;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        await("IM login", () -> im[0]);
        VideoPlayActivity video = feedOf("5001");
        wrap(video);
        video.mViewPager.setCurrentItem(1);
        HouseDetailFragment detail = null;
        for (Fragment f : video.getSupportFragmentManager().getFragments()) {
            if (f instanceof HouseDetailFragment) {
                detail = (HouseDetailFragment) f;
            }
        }
        View page = detail.getView();
        await("detail shown", () -> AppRunner.texts(video).contains("人民广场小区"));
        page.findViewById(R.id.tv_zx).performClick();
        awaitToast("不可与自己聊天");
    }

    // Certifying a house asks for the real-name check first; the server also refuses a user it has not
    // verified; verified, it records the owner, logs it and the app opens my certified houses; a second time is refused.
    @Test
    public void certifyHouseNeedsRealNameThenRecordsOwner() {
        AppRunner.signIn(server, "1001");
        IdentifityHouseDetailActivity detail = start(IdentifityHouseDetailActivity.class,
                intent(IdentifityHouseDetailActivity.class).putExtra("videoId", "5003"));
        await("house shown", () -> shows(detail, "张江新苑") && shows(detail, "450万"));
        assertEquals("6003", lastCall(path(HttpUrls.HOUSE_LOG_LIST)).param("houseId"));

        click(detail, R.id.tv_identifity);
        clickInDialog(R.id.btn_to_smrz);
        awaitIntent(IdentifyClientAuthticationActivity.class);

        // The me tab stored "verified" while the server has not verified the user.
        SharedPreferencesUtil.getInstance().savaClientAuthentication("1");
        click(detail, R.id.tv_identifity);
        awaitToast("请先完成实名认证");

        server.userById("1001").addProperty("certifyStatus", "1");
        click(detail, R.id.tv_identifity);
        awaitToast("认证成功");
        awaitIntent(MyIdentifityHouseActivity.class);
        assertEquals("1001", house("5003").get("ownerId").getAsString());
        assertEquals(1, stored("houseLogs", "houseId", "6003", "remark", "业主已认证该房源"));

        click(detail, R.id.tv_identifity);
        awaitToast("您已认证过该房源");
    }
}
