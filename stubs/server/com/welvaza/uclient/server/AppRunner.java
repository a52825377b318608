package com.welvaza.uclient.server;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app under Robolectric for the start harness and the tests: starts screens, waits, reads. */
public class AppRunner {

    /** The user's "Allow" for every permission the app asks for. */
    public void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_LOGS, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
    }

    /** Stores a signed-in session for the user as the login screens do, so screens start logged in. */
    public static void signIn(StandInServer server, String userId) {
        com.google.gson.JsonObject data = server.session(server.userById(userId));
        com.welvaza.uclient.util.SharedPreferencesUtil prefs = com.welvaza.uclient.util.SharedPreferencesUtil.getInstance();
        prefs.savaToken(data.get("token").getAsString());
        prefs.savaCernum(data.get("certnum").getAsString());
        prefs.savaNickName(data.get("nickname").getAsString());
        prefs.savaUserId(userId);
        prefs.savaUsersin(data.get("userSig").getAsString());
        prefs.savaImaHead(data.get("headerImg").getAsString());
        prefs.savaWxNum(data.get("wechatAccount").getAsString());
        prefs.savaPhone(data.get("mobile").getAsString());
        prefs.savaImUserId(data.get("imUserId").getAsString());
        prefs.savaChooseIdentity("agent".equals(data.get("client").getAsString()) ? "2" : "1");
    }

    @SuppressWarnings("unchecked")
    public Activity start(String className, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (and its clock) for a while, letting network replies arrive. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds or the time is up; returns whether it holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        return true;
    }

    /** Follows the activities the app starts, one after the other, until none starts for a while. */
    public Activity follow(Activity current, long quietMillis) throws ClassNotFoundException {
        for (int hop = 0; hop < 10; hop++) {
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, quietMillis);
            if (next[0] == null || next[0].getComponent() == null) {
                break;
            }
            current = start(next[0].getComponent().getClassName(), next[0]);
        }
        return current;
    }

    /** The texts of the visible TextViews (and hints of empty fields) of the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence t = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
