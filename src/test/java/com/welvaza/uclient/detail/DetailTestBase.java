package com.welvaza.uclient.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.bean.ClientHouseDetailBean;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.fragment.VideoPlayFragment;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.server.StandInServer;

import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.VideoPlayWrap;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server per test and drives the screens of the detail area the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class DetailTestBase {

    protected StandInServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        new AppRunner().grantAll();
        // The preferences singleton outlives each test's application: every test starts logged out.
        SharedPreferencesUtil.getInstance().clear();
    }

    @After
    public void stopServer() {
        // Destroyed screens unregister from EventBus, whose default instance outlives the test.
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** The intent of the next screen of this class the app starts (others started before it are skipped). */
    protected static Intent awaitIntent(Class<?> cls) {
        Intent[] found = new Intent[1];
        await("opens " + cls.getSimpleName(), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static void awaitToast(String text) {
        assertTrue("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")",
                AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    protected static void await(String what, BooleanSupplier condition) {
        assertTrue(what, AppRunner.waitFor(condition, 10000));
    }

    protected static void type(Activity a, int id, String text) {
        ((android.widget.TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps a view of the dialog shown last. */
    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    protected static long calls(StandInServer server, String path) {
        return server.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    protected Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Waits until the list shows at least n rows (headers included) and returns it. */
    protected static RecyclerView rows(View root, int listId, int n) {
        RecyclerView list = root.findViewById(listId);
        await("list shows " + n + " rows", () -> {
            AppRunner.idle(0);
            // Laid out large enough for every row, across or down.
            list.measure(View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 9000, 9000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= n && list.getChildCount() >= n;
        });
        return list;
    }

    /** Lets the screen finish what it asks by itself (a list asks for its next page once shown) before input. */
    protected void settle() {
        int[] seen = {-1};
        await("requests settle", () -> {
            int now = server.calls.size();
            AppRunner.idle(400);
            boolean quiet = now == seen[0] && now == server.calls.size();
            seen[0] = now;
            return quiet;
        });
    }

    /** Taps the row at the adapter position. */
    protected static void tapRow(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        holder.itemView.performClick();
    }

    protected static void tapRow(RecyclerView list, int position, int childId) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        holder.itemView.findViewById(childId).performClick();
    }

    /** The stored entries of a state list whose fields match the key/value pairs. */
    protected long stored(String list, String... kv) {
        long n = 0;
        for (JsonElement e : server.list(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) {
                all &= o.has(kv[i]) && kv[i + 1].equals(o.get(kv[i]).getAsString());
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    protected JsonObject house(String videoId) {
        for (JsonElement e : server.list("houses")) {
            if (videoId.equals(e.getAsJsonObject().get("videoId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The last request to the path, once it has come. */
    protected StandInServer.Call lastCall(String path) {
        await("request to " + path, () -> calls(server, path) > 0);
        StandInServer.Call last = null;
        for (StandInServer.Call c : server.calls) {
            if (c.path.equals(path)) {
                last = c;
            }
        }
        return last;
    }

    protected static String path(HttpUrls url) {
        return url.getUrl().substring(HttpUrls.HOST.length());
    }

    /** Taps a view whose click handler drops taps less than 300 ms after the last one. */
    protected static void tap(View view) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** The house as the server's lists give it to the screens that open the detail pages. */
    protected VideoBean.DataBean.ListBean bean(String videoId) {
        try {
            okhttp3.Response reply = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(HttpUrls.HOUSE_DETAIL_WIDTH_AREA.getUrl())
                    .post(new okhttp3.FormBody.Builder().add("videoId", videoId).build()).build()).execute();
            return new Gson().fromJson(reply.body().string(), ClientHouseDetailBean.class).getData().getHouse();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static boolean shows(Activity a, String text) {
        return AppRunner.texts(a).contains(text);
    }

    /** The texts shown inside one view (a list, a page). */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    protected static VideoPlayWrap wrap(VideoPlayActivity video) {
        for (Fragment f : video.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoPlayFragment) {
                VideoPlayFragment feed = (VideoPlayFragment) f;
                await("a page plays", () -> feed.mPlayView != null && feed.mPlayView.getParent() != null);
                return feed.getCurWrap();
            }
        }
        throw new AssertionError("no feed");
    }

    /** The feed as a one-video list opens it (the discover tab, chat): the bean the server lists. */
    protected VideoPlayActivity feedOf(String videoId) {
        ArrayList<VideoBean.DataBean.ListBean> list = new ArrayList<>();
        list.add(bean(videoId));
        Bundle bundle = new Bundle();
        bundle.putSerializable("databeanlist", list);
        bundle.putSerializable("MAP", new HashMap<String, String>());
        bundle.putString("httpurl", "");
        bundle.putString("videoId", videoId);
        return start(VideoPlayActivity.class, intent(VideoPlayActivity.class).putExtra("bundle", bundle));
    }

    protected static DialogFragment sheet(FragmentActivity activity, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        await("sheet " + tag, () -> (found[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getDialog() != null && found[0].getDialog().isShowing());
        return found[0];
    }
}
