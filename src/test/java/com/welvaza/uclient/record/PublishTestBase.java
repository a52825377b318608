package com.welvaza.uclient.record;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.AppTestBase;
import com.welvaza.uclient.R;
import com.welvaza.uclient.record.activity.AddAddRessGdActivity;
import com.welvaza.uclient.record.activity.TagActivity;
import com.welvaza.uclient.record.activity.VideoRecordActivity;
import com.welvaza.uclient.record.util.abumutil.Result;
import com.welvaza.uclient.server.AppRunner;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record screens' clean start, album and pickers shared by the record and publish tests. */
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class PublishTestBase extends AppTestBase {

    @Before
    public void resetRecordScreens() {
        // The record screens keep their choices in statics; a new start begins clean.
        VideoRecordActivity.houseId = null;
        VideoRecordActivity.type = null;
        VideoRecordActivity.clientType = null;
        Result.photos.clear();
        Album.pictures = new ArrayList<>();
        Album.videos.clear();
        Robolectric.setupContentProvider(Album.class, "media");
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent awaitStarted(Class<?> cls) {
        return parcelled(awaitIntent(cls));
    }

    /** The intent as the other side gets it: through a parcel, so its extras are copies, as between activities. */
    protected static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    protected boolean called(String path) {
        return calls(server, path) > 0;
    }

    protected JsonObject lastHouse() {
        JsonElement last = server.list("houses").get(server.list("houses").size() - 1);
        return last.getAsJsonObject();
    }

    protected static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** Small picture files, as the album or the camera would give. */
    protected static ArrayList<String> pictures(int n) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(("picture " + i).getBytes("UTF-8"));
            }
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    /** The item view at the position, laying the list out first if it hasn't been. */
    protected static View item(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the view showing the text in the latest dialog. */
    protected static void clickInDialog(String text) {
        await("dialog with " + text, () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the community through AddAddRessGdActivity, as the row the publish screen opens it from. */
    protected Activity pickCommunity(Activity publish, int row, String keyword) throws Exception {
        click(publish, row);
        Intent pick = awaitStarted(AddAddRessGdActivity.class);
        Activity address = runner.start(AddAddRessGdActivity.class.getName(), pick);
        type(address, R.id.et_search, keyword);
        RecyclerView local = address.findViewById(R.id.rv_local_address);
        await("communities for " + keyword, () -> local.getAdapter().getItemCount() > 0);
        item(local, 0).performClick();
        assertTrue(address.isFinishing());
        shadowOf(publish).receiveResult(pick, shadowOf(address).getResultCode(), parcelled(shadowOf(address).getResultIntent()));
        return address;
    }

    /** Chooses the first n tags in TagActivity, opened from the add-tag item of the publish screen. */
    protected Activity pickTags(Activity publish, int n) throws Exception {
        RecyclerView tags = publish.findViewById(R.id.rv_add_tag);
        item(tags, tags.getAdapter().getItemCount() - 1).performClick();
        Intent pick = awaitStarted(TagActivity.class);
        Activity tagScreen = runner.start(TagActivity.class.getName(), pick);
        RecyclerView grid = tagScreen.findViewById(R.id.rv_tags);
        for (int i = 0; i < n; i++) {
            item(grid, i).performClick();
            AppRunner.idle(50);
        }
        click(tagScreen, R.id.iv_true);
        shadowOf(publish).receiveResult(pick, shadowOf(tagScreen).getResultCode(), parcelled(shadowOf(tagScreen).getResultIntent()));
        return tagScreen;
    }

    /** A clip as the stand-in recorder writes it (its first line names the length). */
    protected static String clip(String name, long duration) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("TXUGC stand-in video duration=" + duration + "\n").getBytes("UTF-8"));
        }
        return f.getAbsolutePath();
    }

    /**
     * The device's media store: the album the picker reads (pictures, then videos newest first) and takes the
     * inserts the publish screens make (Robolectric's own refuses the _data column they set).
     */
    public static class Album extends ContentProvider {
        static List<String> pictures = new ArrayList<>();
        static final Map<String, Long> videos = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            int date = 100;
            if (uri.toString().contains("video")) {
                for (Map.Entry<String, Long> v : videos.entrySet()) {
                    c.addRow(new Object[]{v.getKey(), new File(v.getKey()).getName(), "video/mp4", date--, "Camera", v.getValue()});
                }
            } else {
                for (String p : pictures) {
                    c.addRow(new Object[]{p, new File(p).getName(), "image/jpeg", date-- - 50, "Camera"});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
