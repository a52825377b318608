package com.welvaza.uclient.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvaza.uclient.R;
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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server per test and drives the screens the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        new AppRunner().grantAll();
        // The preferences singleton outlives each test's application: start every test logged out.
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
        System.clearProperty("shanyan.phone");
        System.clearProperty("wechat.user");
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits until the app starts the screen, then builds it from the app's own intent. */
    protected <T extends Activity> T opened(Class<T> cls) {
        return start(cls, awaitIntent(cls));
    }

    /** The intent of the next screen of this class the app starts (other screens started before it are skipped). */
    protected Intent awaitIntent(Class<?> cls) {
        Intent[] found = new Intent[1];
        assertTrue("opens " + cls.getSimpleName(), AppRunner.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    protected static void awaitToast(String text) {
        assertTrue("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")",
                AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    protected static void await(String what, java.util.function.BooleanSupplier condition) {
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

    protected static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps a view of the dialog shown last. */
    protected static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(id);
        view.performClick();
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
}
