package com.welvaza.uclient.record;

import android.widget.TextView;
import android.text.InputType;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.R;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.record.activity.VideoLeasePublishActivity;
import com.welvaza.uclient.record.activity.VideoSalePublishActivity;
import com.welvaza.uclient.record.activity.VideoSecondPublishActivity;
import com.welvaza.uclient.record.activity.addword.TCVideoEditerWrapper;
import com.welvaza.uclient.record.videoupload.TXUGCPublish;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.server.StandInServer;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.tencent.ugc.TXVideoEditer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Publish a lease or sale house, re-publish media; the form's checks and the server's refusal. */
public class HousePublishTest extends PublishTestBase {

    /** The extras VideoEditActivity hands on, with the editer it leaves in TCVideoEditerWrapper. */
    private static Intent fromEditor(String type) throws Exception {
        // The clip is 8000 ms long; the same 8000 is passed below as videoDuration and cutendtime
        // so the extras agree with the file.
        String path = clip("house.mp4", 8000);
        TXVideoEditer editer = new TXVideoEditer(RuntimeEnvironment.getApplication());
        editer.setVideoPath(path);
        // The activity takes the editer from the singleton, not from the intent, so it is set here
        // before the Intent is returned.
        TCVideoEditerWrapper.getInstance().setEditer(editer);
        // The cover sits beside the clip with the same base name; three bytes are enough for the
        // file to exist.
        String cover = path.replace(".mp4", ".png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The cut window from "0" to "8000" spans the whole 8000 ms clip.
        return new Intent().putExtra("videoPath", path).putExtra("videoCoverPath", cover).putExtra("mediaType", "video")
                .putExtra("publishtype", type).putExtra("clienttype", "user").putExtra("videoDuration", 8000L)
                .putExtra("cutstarttime", "0").putExtra("cutendtime", "8000");
    }

    /**
     * Album hand-off: three picture paths under "imglist" and mediaType "image", with no editer
     * involved, so publishing goes through picture uploads instead of video.
     */
    private static Intent fromAlbum(String type) throws Exception {
        return new Intent().putExtra("mediaType", "image").putStringArrayListExtra("imglist", pictures(3))
                .putExtra("publishtype", type).putExtra("clienttype", "user");
    }

    /**
     * Fills the fields in the order the publish button checks them; the room dialog is confirmed
     * unchanged, which the lease test reads back as 2室1厅2卫.
     */
    private void fillForm(Activity publish, String price) throws Exception {
        click(publish, R.id.et_room);
        clickInDialog("确定");
        // Searching "人民" picks the community the lease test expects as 人民广场小区.
        pickCommunity(publish, R.id.rl_select_aquare, "人民");
        type(publish, R.id.et_dong_num, "3");
        type(publish, R.id.et_room_num, "1202");
        type(publish, R.id.et_area, "60");
        type(publish, R.id.et_price, price);
    }

    /** What the server answers a list path for the signed-in user. */
    private static String list(HttpUrls url, String pageCode) throws Exception {
        // Sends the list form with city "021" and page 0; pageCode picks the tab, "002" for lease
        // and "001" for sale in the tests below.
        FormBody form = new FormBody.Builder().add("cityId", "021").add("pageCode", pageCode).add("page", "0").build();
        // The token comes from the app's own preferences, so the answer is for whoever
        // AppRunner.signIn stored.
        Request request = new Request.Builder().url(url.getUrl()).header("token", SharedPreferencesUtil.getInstance().getToken())
                .post(form).build();
        // Returns the raw body; callers only search it for a "houseId" pair, so no JSON parsing is
        // needed.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    @Test
    public void leaseHouseWithVideoIsUploadedPublishedAndListed() throws Exception {
        AppRunner.signIn(server, "1001");
        Activity lease = start(VideoLeasePublishActivity.class, fromEditor("lease"));
        fillForm(lease, "5000");
        pickTags(lease, 3);
        click(lease, R.id.btn_publish);
        // A successful publish finishes the activity, so isFinishing marks the end of upload and
        // save.
        await("published", lease::isFinishing);

        JsonObject house = lastHouse();
        // One joined string lets a single assertion show every wrong field at once; 3-1202 is the
        // building and room number that fillForm typed.
        assertEquals("lease whole 人民广场小区 2室1厅2卫 3-1202 60 5000 1001", String.join(" ", str(house, "type"), str(house, "cate"),
                str(house, "houseName"), str(house, "room") + "室" + str(house, "roomHalls") + "厅" + str(house, "roomBath") + "卫",
                str(house, "houseNumber"), str(house, "area"), str(house, "price"), str(house, "userId")));
        assertEquals("近地铁,精装修,满五唯一", str(house, "tags"));
        assertEquals("video", str(house, "mediaType"));
        // The video is stored under its videoId on the VOD path.
        assertTrue(server.objects.containsKey("/vod/" + str(house, "videoId") + ".mp4"));
        // A successful publish leaves no draft behind.
        assertEquals(0, server.list("drafts").size());
        // The home feed's lease tab and "my houses" show it.
        assertTrue(list(HttpUrls.HOUSE_VIDEO_INDEX, "002").contains("\"houseId\":\"" + str(house, "houseId") + "\""));
        assertTrue(list(HttpUrls.MY_HOUSE, "").contains("\"houseId\":\"" + str(house, "houseId") + "\""));
    }

    // Leaving a video form whose editer is gone (the app was restarted) still goes back.
    @Test
    public void leavingVideoFormWithoutEditerGoesBack() throws Exception {
        AppRunner.signIn(server, "1001");
        Intent intent = fromEditor("lease");
        // Clearing after the intent is built keeps the clip and cover files but removes the
        // editer, as after a restart.
        TCVideoEditerWrapper.getInstance().clear();
        Activity lease = start(VideoLeasePublishActivity.class, intent);
        lease.onBackPressed();
        // Back asks for confirmation first; confirming must still close the screen.
        clickInDialog(R.id.btn_confirm);
        assertTrue(lease.isFinishing());
    }

    @Test
    public void saleHouseWithPicturesGoesThroughOss() throws Exception {
        AppRunner.signIn(server, "1001");
        Activity sale = start(VideoSalePublishActivity.class, fromAlbum("sale"));
        // Pictures upload as soon as the screen opens; waiting for three objects under /uhome-img/
        // makes sure publish can send their names.
        await("pictures on OSS", () -> server.objects.keySet().stream().filter(k -> k.startsWith("/uhome-img/")).count() == 3);
        fillForm(sale, "300");
        pickTags(sale, 3);
        click(sale, R.id.btn_publish);
        await("published", sale::isFinishing);

        JsonObject house = lastHouse();
        // unitPrice follows from price and area: 300 × 10000 / 60 = 50000.
        assertEquals("sale old image 50000", String.join(" ", str(house, "type"), str(house, "cate"), str(house, "mediaType"),
                str(house, "unitPrice")));
        assertEquals(3, str(house, "images").split(",").length);
        assertTrue(list(HttpUrls.HOUSE_VIDEO_INDEX, "001").contains("\"houseId\":\"" + str(house, "houseId") + "\""));
    }

    @Test
    public void newVideoForAnOwnHouseReplacesItsMedia() throws Exception {
        AppRunner.signIn(server, "1001");
        JsonObject own = null;
        // Keeps the first house owned by 1001; once own is set, later rounds leave it unchanged.
        for (JsonElement e : server.list("houses")) {
            own = own == null && str(e.getAsJsonObject(), "userId").equals("1001") ? e.getAsJsonObject() : own;
        }
        // The checks below re-read this same object after publishing, so they rely on the server
        // updating it in place.
        String before = str(own, "videoId");
        Activity second = start(VideoSecondPublishActivity.class, fromEditor("sale").putExtra("houseId", str(own, "houseId")));
        click(second, R.id.btn_publish);
        await("edited", second::isFinishing);
        assertFalse(before.equals(str(own, "videoId")));
        assertTrue(str(own, "videoUrl").endsWith("/vod/" + str(own, "videoId") + ".mp4"));
    }

    // A video that fails to upload says so; the next publish tap uploads it again, and a failure then closes the
    // publish dialog.
    @Test
    public void failedVideoUploadSaysSoAndTheNextTapUploadsAgain() throws Exception {
        AppRunner.signIn(server, "1001");
        // Every upload on this path now fails, the retry included.
        server.route(TXUGCPublish.UPLOAD_PATH, call -> StandInServer.fail("UPLOAD_FAILED", "上传失败"));
        Activity second = start(VideoSecondPublishActivity.class, fromEditor("sale").putExtra("houseId", "6001"));
        // The upload starts when the screen opens, so this toast comes without any tap.
        awaitToast("网络不佳，请稍后重试");
        tap(second.findViewById(R.id.btn_publish));
        // Two calls: the one on opening and the one from the tap; that retry also fails, and the
        // failure must close the dialog the tap opened.
        await("uploaded again", () -> calls(server, TXUGCPublish.UPLOAD_PATH) == 2);
        await("publish dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // A picture that fails to upload (here its file isn't there at first) says so; the next publish tap uploads
    // again from it, and the one after publishes.
    @Test
    public void failedPictureUploadSaysSoAndTheNextTapUploadsAgain() throws Exception {
        AppRunner.signIn(server, "1001");
        Intent intent = fromAlbum("lease");
        File picture = new File(intent.getStringArrayListExtra("imglist").get(1));
        // The bytes are kept so the file can be restored; deleting the second of three pictures
        // makes its upload fail.
        byte[] bytes = Files.readAllBytes(picture.toPath());
        assertTrue(picture.delete());
        Activity lease = start(VideoLeasePublishActivity.class, intent);
        awaitToast("网络不佳，请稍后重试");
        // Only one object is stored after the missing second picture fails.
        assertEquals(1, server.objects.size());
        Files.write(picture.toPath(), bytes);
        fillForm(lease, "5000");
        pickTags(lease, 3);
        // This tap only uploads the pictures again; the second tap below is the one that
        // publishes.
        tap(lease.findViewById(R.id.btn_publish));
        await("pictures on OSS", () -> server.objects.size() == 3);
        tap(lease.findViewById(R.id.btn_publish));
        await("published", lease::isFinishing);
        assertEquals(3, str(lastHouse(), "images").split(",").length);
    }

    /**
     * The toast is read straight after the click, so each check must show its message before the
     * click returns.
     */
    private static void publishSays(Activity publish, String toast) {
        click(publish, R.id.btn_publish);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    // The lease form's checks, in the order the publish button makes them.
    @Test
    public void leaseFormChecksEachFieldInTurn() throws Exception {
        AppRunner.signIn(server, "1001");
        Activity lease = start(VideoLeasePublishActivity.class, fromAlbum("lease"));
        // Part rent is chosen first, so the room-type check is the first one to fail.
        click(lease, R.id.tv_part_rent);
        publishSays(lease, "请选择户型类型");
        click(lease, R.id.et_room);
        clickInDialog("确定");
        publishSays(lease, "请先选择小区");
        pickCommunity(lease, R.id.rl_select_aquare, "人民");
        publishSays(lease, "门牌号信息不完整");
        type(lease, R.id.et_dong_num, "3");
        type(lease, R.id.et_room_num, "12");
        // Two digits are refused; the room number needs at least three.
        publishSays(lease, "门牌号不能小于三位数");
        type(lease, R.id.et_room_num, "1202");
        publishSays(lease, "请先填写面积");
        type(lease, R.id.et_area, "8");
        publishSays(lease, "面积不能小于10平方");
        type(lease, R.id.et_area, "20");
        publishSays(lease, "请填写租金");
        // The field takes digits only, so the text reaches Integer.parseInt as typed.
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((TextView) lease.findViewById(R.id.et_price)).getInputType()); // read with Integer.parseInt
        type(lease, R.id.et_price, "5");
        publishSays(lease, "租金不能小于10");
        type(lease, R.id.et_price, "2000");
        publishSays(lease, "请先选择卧室类型");
        click(lease, R.id.rl_room_detail);
        // Picks the master bedroom in the dialog the click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_master_room).performClick();
        publishSays(lease, "最少选择三个标签");
        pickTags(lease, 2);
        // Two tags still fail; three is the minimum, as the other tests pick with pickTags(…, 3).
        publishSays(lease, "最少选择三个标签");
    }

    // A refused publish shows the server's message, keeps the screen and puts the add-tag item back.
    @Test
    public void refusedPublishKeepsTheFormForAnotherTry() throws Exception {
        AppRunner.signIn(server, "1001");
        Activity lease = start(VideoLeasePublishActivity.class, fromAlbum("lease"));
        await("pictures on OSS", () -> server.objects.size() == 3);
        fillForm(lease, "5000");
        pickTags(lease, 3);
        int houses = server.list("houses").size();
        // With no stored objects the server cannot find the uploaded picture names and refuses
        // with a message starting 图片未上传.
        server.objects.clear();
        click(lease, R.id.btn_publish);
        await("refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片未上传"));
        assertEquals(houses, server.list("houses").size());
        assertFalse(lease.isFinishing());
        RecyclerView tags = lease.findViewById(R.id.rv_add_tag);
        // Four items: the three picked tags plus the add-tag item put back after the refusal.
        assertEquals(4, tags.getAdapter().getItemCount());
    }
}
