package com.welvaza.uclient.client.index;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.server.StandInServer;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server, sign-in (client 1001 in Shanghai) and screen helpers for the client home, search and list tests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public abstract class IndexTestBase {
    protected StandInServer server;
    protected final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        runner.grantAll();
        AppRunner.signIn(server, "1001");
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        prefs.savaCity("上海");
        prefs.savaCityCode("021");
        prefs.savaLat("31.230416");
        prefs.savaLng("121.473701");
        // ButterKnife's click debounce is static and re-enabled by a post that a finished test never ran
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected Activity start(Class<?> cls, Intent intent) throws Exception {
        return runner.start(cls.getName(), intent == null ? intent(cls) : intent);
    }

    protected static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    protected static void await(String what, BooleanSupplier condition) {
        assertTrue(what, AppRunner.waitFor(condition, 10000));
    }

    /** The first shown TextView under root whose text is exactly this, or null. */
    protected static TextView find(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    protected static void tap(View v) {
        AppRunner.idle(350); // FastClick ignores taps within 300 ms of the last one
        v.performClick();
        AppRunner.idle(100);
    }

    /** Waits until the text shows under root, then taps it (or the nearest ancestor that takes clicks). */
    protected static void click(View root, String text) {
        await("shows " + text, () -> find(root, text) != null);
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
    }

    protected static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** Waits until the app opens a screen of this class (skipping others it opened) and returns its intent. */
    protected static Intent next(Class<?> cls) {
        Intent[] next = new Intent[1];
        await("opens " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** The last request the app sent to this path, or null. */
    protected StandInServer.Call last(String path) {
        StandInServer.Call found = null;
        for (StandInServer.Call c : server.calls) if (c.path.equals(path)) found = c;
        return found;
    }
}
