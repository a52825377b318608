/*
 * Drives three publish steps through the app against the test server: an agent's "recordlife"
 * picture moment with a picked community, the community picker's server list, its POI fallback and
 * its nearby places, and the tag picker's grid. Each test starts a screen with the extras it
 * reads, then waits on server or adapter state with await. It then checks either the record the
 * server saved or the result intent the screen set. A picker is started by hand from the intent
 * the publish screen fired, and its result goes back parcelled through receiveResult, as a real
 * return would deliver it.
 */
package com.welvaza.uclient.record;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvaza.uclient.R;
import com.welvaza.uclient.record.activity.AddAddRessGdActivity;
import com.welvaza.uclient.record.activity.TagActivity;
import com.welvaza.uclient.record.activity.VideoLeasePublishActivity;
import com.welvaza.uclient.record.activity.VideoSuipaiPublishActivity;
import com.welvaza.uclient.record.bean.ChooseTagBean;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's moment, picking a community or place, picking tags. */
public class PickAndMomentTest extends PublishTestBase {

    @Test
    public void agentMomentWithPicturesAndPlaceIsPublished() throws Exception {
        // Signs in as "2001", which is why the saved moment's agentId is checked against 2001
        // below.
        AppRunner.signIn(server, "2001");
        Activity moment = start(VideoSuipaiPublishActivity.class, new Intent().putExtra("mediaType", "image")
                .putStringArrayListExtra("imglist", pictures(3)).putExtra("publishtype", "recordlife").putExtra("clienttype", "agent"));
        // The screen uploads the three pictures by itself once started; the test goes on only when
        // the server's object store holds all three.
        await("pictures on OSS", () -> server.objects.size() == 3);
        // Takes the first community found for "外滩" from the ll_houseName row; the address line
        // below then shows that community's address.
        pickCommunity(moment, R.id.ll_houseName, "外滩");
        assertEquals("上海市黄浦区中山东一路20号", ((TextView) moment.findViewById(R.id.tv_add_address)).getText().toString());
        type(moment, R.id.edit_description, "今天带看外滩公寓");
        click(moment, R.id.btn_publish);
        awaitToast("发布成功,可在我的动态里查看");
        assertTrue(moment.isFinishing());
        // get(0) relies on this publish being the first moment in the server's list.
        JsonObject saved = server.list("moments").get(0).getAsJsonObject();
        // Four fields joined into one string, so a failure shows all of them at once.
        assertEquals("2001 今天带看外滩公寓 上海市黄浦区中山东一路20号 image", saved.get("agentId").getAsString() + " "
                + saved.get("content").getAsString() + " " + saved.get("positionName").getAsString() + " " + saved.get("mediaType").getAsString());
    }

    /**
     * Starts the community picker directly with the extras it reads, without going through a
     * publish screen.
     */
    private Activity picker() throws Exception {
        return start(AddAddRessGdActivity.class, new Intent().putExtra("city", "上海").putExtra("addressgdtitle", "小区名称")
                .putExtra("addressgdtype", "商务住宅").putExtra("cityId", "021"));
    }

    @Test
    public void communityFromTheServerListIsReturned() throws Exception {
        Activity picker = picker();
        // "人民" matches exactly one server community, hence the wait for a count of 1.
        type(picker, R.id.et_search, "人民");
        RecyclerView local = picker.findViewById(R.id.rv_local_address);
        await("communities", () -> local.getAdapter().getItemCount() == 1);
        item(local, 0).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // aid, mAuare, reginName and regionId come back as string extras: 3001, 人民广场小区, 黄浦区 and
        // 2101 joined with spaces.
        assertEquals("3001 人民广场小区 黄浦区 2101", result.getStringExtra("aid") + " " + result.getStringExtra("mAuare") + " "
                + result.getStringExtra("reginName") + " " + result.getStringExtra("regionId"));
        // The latitude is compared as a string, so the four-decimal form "31.2330" must come
        // through unchanged.
        assertEquals("31.2330", result.getStringExtra("lat"));
    }

    // No server community: the POI search's housing estates; an empty keyword: the places near the stored position.
    @Test
    public void unknownNameFallsBackToPoiSearchAndEmptyKeywordToNearbyPlaces() throws Exception {
        // The stored position is what the empty-keyword search below looks around.
        SharedPreferencesUtil.getInstance().savaLat("31.230416");
        SharedPreferencesUtil.getInstance().savaLng("121.473701");
        Activity picker = picker();
        RecyclerView pois = picker.findViewById(R.id.rv_address);
        // No server community has this name, so results appear in the POI list rv_address instead
        // of rv_local_address.
        type(picker, R.id.et_search, "徐汇新村");
        await("POI search", () -> pois.getAdapter().getItemCount() == 1);
        item(pois, 0).performClick();
        // For a POI the picker returns the POI's id, "B010", as aid.
        assertEquals("B010", shadowOf(picker).getResultIntent().getStringExtra("aid"));

        // Clearing the keyword both shows a toast and reloads the list with nearby places.
        type(picker, R.id.et_search, "");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // Only "more than one" is checked, since the number of nearby places isn't fixed.
        await("nearby places", () -> pois.getAdapter().getItemCount() > 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tagsAreToggledInAThreeColumnGridAndComeBackChosen() throws Exception {
        AppRunner.signIn(server, "1001");
        Activity lease = start(VideoLeasePublishActivity.class, new Intent().putExtra("mediaType", "image")
                .putStringArrayListExtra("imglist", pictures(3)).putExtra("clienttype", "user"));
        // The tag row fills from the form data reply; the 200 ms idle lets that reply reach the
        // list before it is tapped.
        await("form data", () -> called("/housevideo/houseVideoFormData"));
        AppRunner.idle(200);
        RecyclerView added = lease.findViewById(R.id.rv_add_tag);
        // With no tag chosen yet, item 0 is the add-tag item.
        item(added, 0).performClick();
        Intent pick = awaitStarted(TagActivity.class);
        Activity tags = runner.start(TagActivity.class.getName(), pick);
        RecyclerView grid = tags.findViewById(R.id.rv_tags);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(9, grid.getAdapter().getItemCount());
        // Item 1 is tapped twice, so it ends unselected and items 0, 2 and 3 stay chosen; the 50
        // ms idle lets each toggle settle before the next tap.
        for (int i : new int[]{0, 1, 2, 1, 3}) {
            item(grid, i).performClick();
            AppRunner.idle(50);
        }
        click(tags, R.id.iv_true);
        List<ChooseTagBean> chosen = (List<ChooseTagBean>) shadowOf(tags).getResultIntent().getSerializableExtra("tags");
        List<String> names = new ArrayList<>();
        for (ChooseTagBean t : chosen) {
            names.add(t.getContent());
        }
        // The returned list holds the three chosen tags, followed by the add-tag entry.
        assertEquals("[近地铁, 满五唯一, 南北通透, #添加标签]", names.toString());
        shadowOf(lease).receiveResult(pick, shadowOf(tags).getResultCode(), parcelled(shadowOf(tags).getResultIntent()));
        // Four items: the three chosen tags plus the add-tag item, which is now at position 3.
        assertEquals(4, added.getAdapter().getItemCount());

        // Opened again, the picker shows the chosen ones marked.
        item(added, 3).performClick();
        // Reads the tag list the publish screen passes on reopening; the three chosen ones carry
        // status true.
        List<ChooseTagBean> again = (List<ChooseTagBean>) awaitStarted(TagActivity.class).getSerializableExtra("tags");
        int marked = 0;
        for (ChooseTagBean t : again) {
            marked += t.isStatus() ? 1 : 0;
        }
        assertEquals(3, marked);
    }
}
