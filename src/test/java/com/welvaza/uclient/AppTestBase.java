package com.welvaza.uclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.server.StandInServer;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server per test and drives the screens the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;
    protected final AppRunner runner = new AppRunner();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        runner.grantAll();
        // The preferences singleton outlives each test's application: start every test logged out.
        SharedPreferencesUtil.getInstance().clear();
        // ButterKnife's click debounce is static and re-enabled by a post that a finished test never ran
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopServer() throws InterruptedException {
        // Destroyed screens unregister from EventBus, whose default instance outlives the test.
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        System.clearProperty("shanyan.phone");
        System.clearProperty("wechat.user");
        server.stop();
        // Requests still out fail now. Their callbacks post to the main looper, which is emptied after this test only
        // if they have run by then; otherwise the next test's looper would deliver them to screens long gone.
        for (int i = 0; i < 500 && requestsOut() > 0; i++) Thread.sleep(10);
    }

    /** The app's requests sent or queued whose callbacks have not yet run. */
    protected static int requestsOut() {
        return OkHttpUtil.client.dispatcher().runningCallsCount() + OkHttpUtil.client.dispatcher().queuedCallsCount();
    }

    /** Builds the screen from the intent (its own class's when null) and closes it after the test. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? intent(cls) : intent).setup();
        controllers.add(c);
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, intent(cls));
    }

    /** Waits until the app starts the screen, then builds it from the app's own intent. */
    protected <T extends Activity> T opened(Class<T> cls) {
        return start(cls, awaitIntent(cls));
    }

    protected static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The intent of the next screen of this class the app starts (other screens started before it are skipped). */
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

    /** The SMS code the server sent to the mobile (as the user reads it on the phone). */
    protected String smsCode(String mobile) {
        String[] code = new String[1];
        await("code sent to " + mobile, () -> {
            synchronized (server) {
                JsonObject sent = server.state.getAsJsonObject("smsCodes");
                code[0] = sent != null && sent.has(mobile) ? sent.get(mobile).getAsString() : null;
            }
            return code[0] != null;
        });
        return code[0];
    }

    protected JsonObject user(String id) {
        return server.userById(id);
    }

    protected JsonObject house(String videoId) {
        for (JsonElement e : server.list("houses")) {
            if (videoId.equals(e.getAsJsonObject().get("videoId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    protected static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits for a dialog holding the view, then taps it. */
    protected static void clickInDialog(int id) {
        await("dialog with " + id, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Taps a view whose click handler drops taps less than 300 ms after the last one. */
    protected static void tap(View view) {
        AppRunner.idle(350);
        view.performClick();
        AppRunner.idle(100);
    }

    protected static boolean shows(Activity a, String text) {
        return AppRunner.texts(a).contains(text);
    }

    /** Waits until the list shows at least n rows (headers included) and returns it. */
    protected static RecyclerView rows(View root, int listId, int n) {
        RecyclerView list = root.findViewById(listId);
        await("list shows " + n + " rows", () -> {
            AppRunner.idle(0);
            // Laid out large enough for every row, across or down.
            list.measure(View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 9000, 20000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= n && list.getChildCount() >= n;
        });
        return list;
    }

    /** Waits until the LRecyclerView holds n items (besides its header and footers) and lays them out. */
    protected static RecyclerView items(View root, int listId, int n) {
        RecyclerView list = root.findViewById(listId);
        await(n + " items", () -> list.getAdapter() != null && ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount() == n);
        return rows(root, listId, n + 1);
    }

    /** The item view at the adapter position. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /**
     * Picks "拍照" in the avatar dialog the view opens and answers the camera with a photo of these bytes.
     * Robolectric keeps the public Pictures dir outside external storage (a device has it inside, where the
     * app's FileProvider roots it), and FileProvider caches its roots statically across tests: both set right first.
     */
    protected static void takePhoto(Activity activity, int avatarView, byte[] photo) throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        click(activity, avatarView);
        clickInDialog(R.id.tv_pyz);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        File newest = null;
        for (File f : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()) {
            if (f.getName().startsWith("Origin_") && (newest == null || f.getName().compareTo(newest.getName()) > 0)) {
                newest = f;
            }
        }
        try (FileOutputStream out = new FileOutputStream(newest)) {
            out.write(photo);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    protected static long calls(StandInServer server, String path) {
        return server.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    protected long calls(HttpUrls url) {
        return calls(server, path(url));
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

    protected StandInServer.Call lastCall(HttpUrls url) {
        return lastCall(path(url));
    }

    protected static String path(HttpUrls url) {
        return url.getUrl().substring(HttpUrls.HOST.length());
    }
}
