/*
 * Drives the agent's house detail screen, its visitor list and the device photo picker under
 * Robolectric against the test server. detail() signs agent 2001 in, starts the detail screen for
 * one house and waits until the price is bound. Each test then clicks views and dialogs, and
 * checks both the screen text and the records the server kept. photos() writes small files to the
 * app cache. pick() answers the picker with those paths after checking the maximum count the
 * screen asked for. Gallery stands in as the media store so the picker has images to list, and its
 * static paths must be set before it is registered.
 */
package com.welvaza.uclient.agent.index;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.widget.TextView;
import android.text.InputType;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.index.activity.AgentHouseDetailActivity;
import com.welvaza.uclient.agent.main.index.activity.VideoPictureActivity;
import com.welvaza.uclient.agent.main.index.activity.VisitorActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.server.AppRunner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's house detail (price, area info and images, agency), its visitors and the photo picker. */
public class AgentHouseDetailTest extends AgentIndexTestBase {

    /** Opens the house as the agent's house list does. */
    private AgentHouseDetailActivity detail(String videoId) {
        AppRunner.signIn(server, "2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentHouseDetailActivity.class);
        // The screen reads the id from a Bundle nested under the "bundle" extra, not from a
        // top-level extra, matching what the agent's house list sends.
        Bundle bundle = new Bundle();
        bundle.putString("videoId", videoId);
        AgentHouseDetailActivity a = start(AgentHouseDetailActivity.class, intent.putExtra("bundle", bundle));
        // A non-empty price shows that the detail reply has arrived and been bound; later steps
        // read and edit views that are blank until then.
        await("house shown", () -> !text(a.getWindow().getDecorView(), R.id.tv_price).isEmpty());
        return a;
    }

    /**
     * Writes n files, photo0.jpg and onward, each holding "jpeg " plus its index, and returns
     * their paths in order; n of 0 gives an empty list. The content lets a test tell which file
     * the server got: photos(4).subList(3, 4) keeps only photo3.jpg, whose bytes read "jpeg 3".
     */
    private static ArrayList<String> photos(int n) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // The names repeat on every call, so a later call overwrites files with the same
            // index; photos(1) followed by photos(3) both write photo0.jpg.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(("jpeg " + i).getBytes());
            }
            paths.add(f.getPath());
        }
        return paths;
    }

    /** Answers the photo picker the screen opens (for n photos at most) with these photos. */
    private static void pick(Activity screen, String max, ArrayList<String> paths) {
        Intent picker = awaitIntent(VideoPictureActivity.class);
        // The floor-plan button asks for "1" and the area-image button for "9", passed as a string
        // in the "piccount" extra.
        assertEquals(max, picker.getStringExtra("piccount"));
        // Delivers the paths under "imglist" as an OK result, the same extra the picker itself
        // returns on finishing.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imglist", paths));
    }

    @Test
    public void adjustsThePriceOfTheAgentsOwnHouse() {
        AgentHouseDetailActivity a = detail("5005");
        View root = a.getWindow().getDecorView();
        assertEquals("2800元/月", text(root, R.id.tv_price));
        click(a, R.id.agent_detail_edit);
        // An empty amount is refused first, then 9 falls below the floor of 10, and only 3000 goes
        // through.
        clickInDialog(R.id.tv_confirm);
        awaitToast("请先输入调价后的金额");
        // The dialog reads the price with Integer.parseInt, so the field takes whole numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_tj_price)).getInputType());
        typeInDialog(R.id.et_tj_price, "9");
        clickInDialog(R.id.tv_confirm);
        awaitToast("房屋出租价格不能低于10元");
        typeInDialog(R.id.et_tj_price, "3000");
        clickInDialog(R.id.tv_confirm);
        awaitToast("调价成功");
        // A success updates both the label, shown again with the per-month suffix, and the price
        // the server stores for the house.
        assertEquals("3000元/月", text(root, R.id.tv_price));
        assertEquals("3000", house("5005").get("price").getAsString());
    }

    @Test
    public void sendsAreaInfoFloorPlanAndAreaImagesForReview() throws Exception {
        AgentHouseDetailActivity a = detail("5005");
        // The edit button turns the area fields editable; the check on et_jfnd proves the switch
        // happened before typing.
        click(a, R.id.tv_edit);
        assertTrue(a.findViewById(R.id.et_jfnd).isEnabled());
        type(a, R.id.et_jfnd, "2012年");
        type(a, R.id.et_kfs, "张江集团");
        // iv_shangchuan picks the single floor plan, while the first row's iv_djsc in the
        // area-image list picks up to nine area images.
        click(a, R.id.iv_shangchuan);
        pick(a, "1", photos(1));
        row(rows(a.getWindow().getDecorView(), R.id.rl_aquare_imgs, 1), 0).findViewById(R.id.iv_djsc).performClick();
        pick(a, "9", photos(3));
        click(a, R.id.tv_submit);
        // The edit label turns into the under-review text only once the submit has been answered.
        await("under review", () -> "审核中".equals(text(a.getWindow().getDecorView(), R.id.tv_edit)));

        // The contribution carries the house's area id 3003 and the area-image keys joined by
        // commas, one per picked photo (3 here). The floor plan is stored on the house as
        // formImage instead, and every key must name an object the server holds, which proves the
        // uploads came first.
        JsonObject sent = (JsonObject) server.list("areaContributions").get(0);
        assertEquals("3003", sent.get("aid").getAsString());
        assertEquals("2012年", sent.get("buildTime").getAsString());
        assertEquals("张江集团", sent.get("developer").getAsString());
        assertEquals(3, sent.get("images").getAsString().split(",").length);
        String plan = house("5005").get("formImage").getAsString();
        assertTrue(server.objects.containsKey(plan));
        for (String image : sent.get("images").getAsString().split(",")) {
            assertTrue(server.objects.containsKey(image));
        }
        // opened again, the house's area waits for review and can't be edited
        AgentHouseDetailActivity again = detail("5005");
        await("still under review", () -> "审核中".equals(text(again.getWindow().getDecorView(), R.id.tv_edit)));
    }

    @Test
    public void sendsTheNewUploadsWhenSubmittedAgainAfterARefusal() throws Exception {
        AgentHouseDetailActivity a = detail("5005");
        click(a, R.id.tv_edit);
        type(a, R.id.et_jfnd, "2012年");
        click(a, R.id.iv_shangchuan);
        pick(a, "1", photos(1));
        row(rows(a.getWindow().getDecorView(), R.id.rl_aquare_imgs, 1), 0).findViewById(R.id.iv_djsc).performClick();
        pick(a, "9", photos(3));
        // the house's area 3003 is gone: the images upload, then the area info is refused
        JsonElement area = server.list("communities").remove(2);
        click(a, R.id.tv_submit);
        awaitToast("板块不存在");
        // Restores the area so the second submit is accepted.
        server.list("communities").add(area);
        // submitted again with another floor plan
        click(a, R.id.tv_edit);
        click(a, R.id.iv_shangchuan);
        // Only a new floor plan is picked this time, and its bytes "jpeg 3" differ from the first
        // pick's "jpeg 0".
        pick(a, "1", new ArrayList<>(photos(4).subList(3, 4)));
        click(a, R.id.tv_submit);
        await("under review", () -> "审核中".equals(text(a, R.id.tv_edit)));
        JsonObject sent = (JsonObject) server.list("areaContributions").get(0);
        // The three area images picked before the refusal are still sent, so the earlier picks
        // survive a failed submit.
        assertEquals(3, sent.get("images").getAsString().split(",").length);
        assertEquals("jpeg 3", new String(server.objects.get(house("5005").get("formImage").getAsString())));
    }

    // The image keys' endpoint can't be reached: the upload fails, and the submit says so.
    @Test
    public void failedImageUploadIsShown() throws Exception {
        // The upload key reply names an endpoint nothing listens on, with keys for three area
        // images.
        JsonObject dead = new JsonObject();
        dead.addProperty("endPoint", "http://127.0.0.1:1");
        dead.addProperty("bucketName", "uhome");
        dead.addProperty("accessKeyId", "ak");
        dead.addProperty("accessKeySecret", "sk");
        dead.addProperty("path", "area/1.jpg,area/2.jpg,area/3.jpg");
        AgentHouseDetailActivity a = detail("5005");
        click(a, R.id.tv_edit);
        row(rows(a.getWindow().getDecorView(), R.id.rl_aquare_imgs, 1), 0).findViewById(R.id.iv_djsc).performClick();
        pick(a, "9", photos(3));
        // Only the area-image key route is broken at first. The floor-plan route is broken at 169,
        // after the area images have failed, so each upload path is shown failing on its own.
        server.route(HttpUrls.AQUARTER_IMG_CONFIG, call -> dead);
        click(a, R.id.tv_submit);
        awaitToast("网络不佳，请稍后重试");
        // Clearing toasts makes the second wait need a new toast, rather than matching the first
        // failure's.
        ShadowToast.reset();
        click(a, R.id.tv_edit);
        click(a, R.id.iv_shangchuan);
        pick(a, "1", photos(1));
        server.route(HttpUrls.FORM_IMG_CONFIG, call -> dead);
        click(a, R.id.tv_submit);
        awaitToast("网络不佳，请稍后重试");
        // Neither failed submit stored a contribution.
        assertEquals(0, server.list("areaContributions").size());
    }

    @Test
    public void sendsNothingWhenNoAreaInfoIsGiven() {
        AgentHouseDetailActivity a = detail("5005");
        click(a, R.id.tv_edit);
        click(a, R.id.tv_submit);
        lastCall(HttpUrls.AEAR_TRIBUTION_AREA_INF);
        // Idling 500 ms gives the reply to the blank submit time to be handled before checking
        // that the label stayed on the edit text and nothing was stored.
        AppRunner.idle(500);
        assertEquals("编辑", text(a.getWindow().getDecorView(), R.id.tv_edit));
        assertEquals(0, server.list("areaContributions").size());
    }

    @Test
    public void cancelsTheAgencyOfAnOwnersHouse() {
        AgentHouseDetailActivity a = detail("5001");
        // House 5001 belongs to an owner the agent acts for; the cancel-agency button only shows
        // once that house has loaded.
        await("cancel button", () -> a.findViewById(R.id.tv_qxdl).getVisibility() == View.VISIBLE);
        click(a, R.id.tv_qxdl);
        clickInDialog(R.id.tv_confim);
        awaitToast("取消代理成功");
        // A successful cancel closes the screen, and the server clears the house's agentId to an
        // empty string.
        assertTrue(a.isFinishing());
        assertEquals("", house("5001").get("agentId").getAsString());
    }

    @Test
    public void showsTheHousesVisitors() {
        // Two views of house 5001 by different users; the nickname checks then read rows 1 and 2,
        // past the header.
        server.list("views").add(view("2002", "5001", "2024-05-11 09:00"));
        server.list("views").add(view("1001", "5001", "2024-05-11 10:00"));
        AgentHouseDetailActivity a = detail("5001");
        click(a, R.id.ll_visitor);
        VisitorActivity visitors = start(VisitorActivity.class, awaitIntent(VisitorActivity.class));
        // the list's first row is its pull-to-refresh header
        RecyclerView list = items(visitors.getWindow().getDecorView(), R.id.rc_vistor, 2);
        assertEquals("王经纪", text(row(list, 1), R.id.tv_nickname));
        assertEquals("李经纪", text(row(list, 2), R.id.tv_nickname));

        // The visitor screen is started here with a top-level "videoId" extra. House 5003 has no
        // views, so the no-data view shows.
        VisitorActivity none = start(VisitorActivity.class, new Intent(RuntimeEnvironment.getApplication(), VisitorActivity.class).putExtra("videoId", "5003"));
        await("no visitors", () -> none.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
    }

    /**
     * Builds a record in the shape the server keeps in its "views" list.
     */
    private static JsonElement view(String userId, String videoId, String time) {
        JsonObject v = new JsonObject();
        v.addProperty("userId", userId);
        v.addProperty("videoId", videoId);
        v.addProperty("time", time);
        return v;
    }

    @Test
    public void picksAtLeastThreeOfTheDevicesPhotos() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPictureActivity.class).putExtra("piccount", "9");
        start(VideoPictureActivity.class, intent);
        // Before Gallery is registered, the media store lists no images, so the picker only shows
        // the empty toast.
        awaitToast("暂无图片显示");

        // The paths must be set before the provider is registered and the picker queries it.
        Gallery.paths = photos(3);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        VideoPictureActivity picker = start(VideoPictureActivity.class, intent);
        RecyclerView grid = rows(picker.getWindow().getDecorView(), R.id.rv_photo_picker_content, 3);
        // Two selections are too few: next shows the R.string.zsyxzszzp toast and the picker stays
        // open; a third selection lets it finish with all three paths.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_selector).performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_selector).performClick();
        click(picker, R.id.tv_next);
        awaitToast(picker.getString(R.string.zsyxzszzp));
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.v_selector).performClick();
        click(picker, R.id.tv_next);
        assertTrue(picker.isFinishing());
        assertEquals(3, shadowOf(picker).getResultIntent().getStringArrayListExtra("imglist").size());
    }

    /** The device's media store holding the given image files. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric builds sees what the test set; the
         * value stays until the next test sets it.
         */
        static ArrayList<String> paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns asked for; any other URI gets an empty cursor
            // with those columns.
            MatrixCursor c = new MatrixCursor(projection);
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return c;
            }
            // One row per path, and each requested column is filled by name. DATA gets the full
            // path, DISPLAY_NAME the file name, MIME_TYPE image/jpeg, DATE_ADDED 1000 plus the
            // index (photo2 gets 1002), and any other column "Camera".
            for (int i = 0; i < paths.size(); i++) {
                Object[] values = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    String col = projection[k];
                    values[k] = col.equals(MediaStore.MediaColumns.DATA) ? paths.get(i)
                            : col.equals(MediaStore.MediaColumns.DISPLAY_NAME) ? new File(paths.get(i)).getName()
                            : col.equals(MediaStore.MediaColumns.MIME_TYPE) ? "image/jpeg"
                            : col.equals(MediaStore.MediaColumns.DATE_ADDED) ? (Object) (1000L + i) : "Camera";
                }
                c.addRow(values);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
