package com.welvaza.uclient.client.index;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.AppTestBase;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.server.StandInServer;

import org.junit.Before;
import org.robolectric.annotation.Config;

/** Sign-in (client 1001 in Shanghai) and screen helpers for the client home, search and list tests. */
@Config(qualifiers = "w400dp-h1600dp")
public abstract class IndexTestBase extends AppTestBase {

    @Before
    public void setUp() {
        AppRunner.signIn(server, "1001");
        prefs().savaCity("上海");
        prefs().savaCityCode("021");
        prefs().savaLat("31.230416");
        prefs().savaLng("121.473701");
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

    /** The last request the app sent to this path, or null. */
    protected StandInServer.Call last(String path) {
        StandInServer.Call found = null;
        for (StandInServer.Call c : server.calls) if (c.path.equals(path)) found = c;
        return found;
    }
}
