/*
 * Covers VideoRecordActivity and VideoEditActivity up to the hand-off to
 * VideoLeasePublishActivity. The tests check the recording minimum, the flash and music controls,
 * the album picker's selection rules, and the editor's subtitle tags, music and cover file. Each
 * recorder starts as a user's lease. Each test checks the extras of the intent for the next screen
 * rather than starting that screen. The base class runs the main looper paused, so time moves only
 * when a test idles it; recording length is set that way. Album contents come from the base's
 * Album provider and are filled before the recorder starts.
 */
package com.welvaza.uclient.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welvaza.uclient.R;
import com.welvaza.uclient.record.activity.VideoEditActivity;
import com.welvaza.uclient.record.activity.VideoLeasePublishActivity;
import com.welvaza.uclient.record.activity.VideoRecordActivity;
import com.welvaza.uclient.server.AppRunner;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record (camera or album) and edit, then on to the publish screen. */
public class RecordTest extends PublishTestBase {

    private Activity recorder() throws Exception {
        return start(VideoRecordActivity.class, new Intent().putExtra("publishtype", "lease").putExtra("clienttype", "user"));
    }

    /**
     * A down event and an up event 50 ms later at the same point, dispatched straight to the view,
     * for a control that reacts to touches rather than clicks.
     */
    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Moves the paused main looper's clock forward, which is what makes the recording last that
     * long.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordsAtLeastFiveSecondsThenOpensTheEditor() throws Exception {
        Activity record = recorder();
        press(record.findViewById(R.id.btn_record));
        // Two seconds is under the 5 s minimum, so the first "complete" tap is refused.
        idle(2000);
        click(record, R.id.ll_compete);
        awaitToast("最少录制时间5s");
        // Another 4 s brings the recording to about 6 s, past the minimum, hence videoDuration >
        // 5000 below.
        idle(4000);
        click(record, R.id.ll_compete);
        Intent edit = awaitStarted(VideoEditActivity.class);
        assertTrue(new File(edit.getStringExtra("videoPath")).isFile());
        assertTrue(edit.getLongExtra("videoDuration", 0) > 5000);
        assertEquals("video", edit.getStringExtra("mediaType"));
        assertEquals("lease", edit.getStringExtra("publishtype"));
        // The recorder finishes itself when it hands the clip to the editor.
        assertTrue(record.isFinishing());
    }

    // The flash is refused on the front camera; the music list comes from MUSIC_ZIYUAN.
    @Test
    public void flashNeedsTheBackCameraAndMusicComesFromTheServer() throws Exception {
        Activity record = recorder();
        // One camera switch puts the front camera on, so the flash tap that follows is refused.
        click(record, R.id.ll_camera);
        click(record, R.id.ll_flash);
        awaitToast("前置摄像头不能打开闪光灯");
        click(record, R.id.rl_music);
        await("music list", () -> AppRunner.texts(record).contains("清晨"));
    }

    // Album order is newest first: short video, video, picture 0, 1, 2.
    @Test
    public void albumPickerChecksThenSendsThreePicturesToPublish() throws Exception {
        // Album order worked through: videos get dates 100 and 99 and pictures 50, 49 and 48.
        // Newest first, that gives short.mp4, clip.mp4, pic0, pic1, pic2 at positions 0 to 4.
        Album.pictures = pictures(3);
        Album.videos.put(clip("short.mp4", 3000), 3000L);
        Album.videos.put(clip("clip.mp4", 8000), 8000L);
        Activity record = recorder();
        click(record, R.id.rl_take_pic);
        await("album grid", () -> {
            RecyclerView rv = record.findViewById(R.id.rv_photo_picker_content);
            // 5 = two videos + three pictures.
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5;
        });
        RecyclerView grid = record.findViewById(R.id.rv_photo_picker_content);
        // select() does no layout of its own, so the grid is laid out here to give each position a
        // view holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // Position 0 is the 3 s clip, shorter than 5 s, so it is refused.
        select(grid, 0);
        awaitToast("视频时长需控制在60S以内，且大于5S");
        // One picture alone is short of the three that "next" requires.
        select(grid, 2);
        click(record, R.id.tv_next);
        awaitToast("至少要选择三张照片或一段视频");
        // The 8 s clip has a valid length but can't join a picture already selected.
        select(grid, 1);
        awaitToast("视频与图片不可同时选择");
        select(grid, 3);
        select(grid, 4);
        click(record, R.id.tv_next);
        Intent publish = awaitStarted(VideoLeasePublishActivity.class);
        assertEquals("image", publish.getStringExtra("mediaType"));
        // The pictures are selected in album order (positions 2, 3 and 4), so imglist matches
        // Album.pictures in the same order.
        assertEquals(Album.pictures, publish.getStringArrayListExtra("imglist"));
    }

    /**
     * Taps the item's v_selector overlay, not the item itself; it needs the grid laid out first.
     */
    private static void select(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.v_selector).performClick();
    }

    @Test
    public void editAddsASubtitleFromTheServerTagsWritesTheCoverAndOpensPublish() throws Exception {
        String path = clip("edit.mp4", 8000);
        // Gives the metadata retriever a frame at time 0 for this path, so the editor has a frame
        // to write as the cover.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Activity edit = start(VideoEditActivity.class, new Intent().putExtra("videoPath", path).putExtra("videoDuration", 8000L)
                .putExtra("videoHasBgm", false).putExtra("mediaType", "video").putExtra("publishtype", "lease").putExtra("clienttype", "user"));
        RecyclerView tags = edit.findViewById(R.id.rv_tags);
        // Waits for all five tags and for at least one item view, since the click below needs
        // child 0.
        await("video tags", () -> tags.getAdapter().getItemCount() == 5 && tags.getChildCount() > 0);
        tags.getChildAt(0).performClick();
        // Tapping a tag adds exactly one subtitle bubble.
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.word_bubble_container)).getChildCount());
        click(edit, R.id.tv_open_music);
        await("music list", () -> AppRunner.texts(edit).contains("清晨"));

        click(edit, R.id.btn_next);
        Intent publish = awaitStarted(VideoLeasePublishActivity.class);
        assertTrue(new File(publish.getStringExtra("videoCoverPath")).isFile());
        assertEquals("video", publish.getStringExtra("mediaType"));
        // cutendtime is passed as a string; here it equals the whole 8000 ms duration, since no
        // cut was set.
        assertEquals("8000", publish.getStringExtra("cutendtime"));
    }
}
