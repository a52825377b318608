package com.welvaza.uclient.detail;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.widget.VideoView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.AppConfig;
import com.welvaza.uclient.PngBitmapShadow;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.ConversionActivity;
import com.welvaza.uclient.activity.ReportActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.client.main.index.activity.ClientToAgentStoreActivity;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.record.fragment.VideoPlayByVirtureFragment;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.server.StandInServer;
import com.welvaza.uclient.util.VideoPlayWrap;
import com.welvaza.uclient.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video feed and its sheets, and the store page from which the feed is opened. */
@Config(shadows = PngBitmapShadow.class)
public class VideoDetailTest extends DetailTestBase {

    // The agent's store lists the houses he took; a video opens the feed, which pages through the
    // caller's list URL, favourites and cancels, chats with the agent, opens his store and reports the seconds watched.
    @Test
    public void storePageOpensFeedThatFavouritesChatsAndCountsViews() throws Exception {
        AppRunner.signIn(server, "1001");
        ClientToAgentStoreActivity store = start(ClientToAgentStoreActivity.class, intent(ClientToAgentStoreActivity.class).putExtra("agentId", "2001"));
        await("agent shown", () -> shows(store, "李经纪的店铺") && shows(store, "公司简称:优家地产") && shows(store, "已实名"));
        tapRow(rows(store.getWindow().getDecorView(), R.id.rv_second_house_data, 2), 0);
        VideoPlayActivity video = start(VideoPlayActivity.class, awaitIntent(VideoPlayActivity.class));
        VideoPlayWrap page = wrap(video);
        assertEquals("5001", page.getListBean().getVideoId());
        assertTrue(shows(video, "520万") && shows(video, "12人正在关注"));
        // The only video is the last page: the next page is asked from the URL the list came from.
        StandInServer.Call more = lastCall(path(HttpUrls.HOUSE_VIDEO_INDEX));
        assertEquals("1", more.param("page"));
        assertEquals("video", more.param("mediaType"));
        assertEquals("021", more.param("cityId"));

        page.findViewById(R.id.iv_praise).performClick();
        awaitToast("收藏成功");
        assertEquals(1, stored("favorites", "userId", "1001", "videoId", "5001"));
        page.findViewById(R.id.iv_praise).performClick();
        awaitToast("取消成功");
        assertEquals(0, stored("favorites", "userId", "1001", "videoId", "5001"));

        tap(page.findViewById(R.id.btn_smg));
        ChatInfo chat = (ChatInfo) awaitIntent(ChatActivity.class).getSerializableExtra("chatInfo");
        assertEquals("a2001", chat.getToUserid());
        assertEquals("5001", chat.getVideoId());
        tap(page.findViewById(R.id.agent));
        assertEquals("2001", awaitIntent(ClientToAgentStoreActivity.class).getStringExtra("agentId"));

        AppRunner.idle(4500);
        video.onBackPressed();
        StandInServer.Call hot = lastCall(path(HttpUrls.VIDEO_HOT));
        assertTrue(Integer.parseInt(hot.param("hot")) >= 3);
        // the server counts the view, then records who watched it
        await("view counted and recorded", () -> "13".equals(house("5001").get("hot").getAsString())
                && stored("views", "userId", "1001", "videoId", "5001") == 1);
    }

    // A favourite needs a login: without one the server refuses and the app sends the user to log in.
    @Test
    public void favouriteWithoutLoginOpensLogin() {
        int favourites = server.list("favorites").size();
        VideoPlayActivity video = feedOf("5003");
        wrap(video).findViewById(R.id.iv_praise).performClick();
        awaitIntent(com.welvaza.uclient.activity.OneClickLoginActivity.class);
        assertEquals(favourites, server.list("favorites").size());
    }

    // The share sheet reports the video (content required), opens a private message and shares to WeChat,
    // whose answer comes back through WXEntryActivity; a cancelled share is told.
    @Test
    public void shareSheetReportsMessagesAndTellsACancelledShare() throws Exception {
        AppRunner.signIn(server, "1001");
        VideoPlayActivity video = feedOf("5003");
        tap(wrap(video).findViewById(R.id.btn_share));
        DialogFragment sheet = sheet(video, "VideoShareFragment");

        sheet.getDialog().findViewById(R.id.ll_jb).performClick();
        Intent reportIntent = awaitIntent(ReportActivity.class);
        assertEquals("housevideo", reportIntent.getStringExtra("videotype"));
        ReportActivity report = start(ReportActivity.class, reportIntent);
        click(report, R.id.tv_submit);
        awaitToast("内容不能为空");
        type(report, R.id.et_input, "房源信息不实");
        click(report, R.id.tv_submit);
        awaitToast("举报成功");
        assertTrue(report.isFinishing());
        assertEquals(1, stored("reports", "kind", "video", "videoId", "5003", "type", "housevideo", "content", "房源信息不实"));

        tap(wrap(video).findViewById(R.id.btn_share));
        sheet = sheet(video, "VideoShareFragment");
        sheet.getDialog().findViewById(R.id.ll_sx).performClick();
        ChatInfo message = (ChatInfo) awaitIntent(ConversionActivity.class).getBundleExtra("bundle").getSerializable("chatInfo");
        assertEquals("5003", message.getVideoId());

        // 微信好友: the cover is fetched from the server and sent as the thumbnail; WeChat answers through
        // WXEntryActivity. A cancelled share is told.
        server.objects.put("/media/5003.png", png());
        tap(wrap(video).findViewById(R.id.btn_share));
        sheet(video, "VideoShareFragment").getDialog().findViewById(R.id.ll_wxhy).performClick();
        Intent shared = awaitIntent(WXEntryActivity.class);
        assertEquals(BaseResp.ErrCode.ERR_OK, shared.getIntExtra("wxapi_errcode", -1));
        Bundle answer = new Bundle();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.toBundle(answer);
        start(WXEntryActivity.class, intent(WXEntryActivity.class).putExtras(answer));
        awaitToast("分享失败");
    }

    // Save: the video is downloaded from the server into the app's video folder; one the server does not
    // hold fails and says so.
    @Test
    public void savingAVideoDownloadsItAndAMissingOneSaysItFailed() throws Exception {
        AppRunner.signIn(server, "1001");
        VideoPlayActivity video = feedOf("5004");
        tap(wrap(video).findViewById(R.id.btn_share));
        sheet(video, "VideoShareFragment").getDialog().findViewById(R.id.ll_bcbd).performClick();
        awaitToast("下载失败");
        assertTrue(calls(server, "/media/5004.mp4") > 0);

        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        server.objects.put("/media/5004.mp4", clip);
        tap(wrap(video).findViewById(R.id.btn_share));
        sheet(video, "VideoShareFragment").getDialog().findViewById(R.id.ll_bcbd).performClick();
        awaitToast("下载成功");
        File saved = new File(AppConfig.VIDEO_PATH, "外滩公寓");
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    // The full-screen preview plays the picked file and a tap closes it.
    @Test
    public void previewPlaysThePickedVideoAndClosesOnTap() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoPlayByVirtureFragment preview = new VideoPlayByVirtureFragment();
        Bundle args = new Bundle();
        args.putString("videoPath", "/sdcard/picked.mp4");
        preview.setArguments(args);
        preview.show(host.getSupportFragmentManager(), "preview");
        AppRunner.idle(0);
        VideoView player = (VideoView) ((android.view.ViewGroup) preview.getDialog().findViewById(R.id.vp_view)).getChildAt(0);
        assertEquals("/sdcard/picked.mp4", shadowOf(player).getVideoPath());
        android.app.Dialog dialog = preview.getDialog();
        dialog.findViewById(R.id.vp_view).performClick();
        AppRunner.idle(0);
        assertFalse(dialog.isShowing());
    }
}
