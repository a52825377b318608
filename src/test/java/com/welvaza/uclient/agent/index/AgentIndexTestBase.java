package com.welvaza.uclient.agent.index;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.http.HttpUrls;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent-home tests' server, screens and waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AgentIndexTestBase {

    protected StandInServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        new AppRunner().grantAll();
        SharedPreferencesUtil.getInstance().clear();
    }

    @After
    public void stopServer() {
        // destroyed screens leave EventBus, whose default instance outlives the test
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        server.stop();
    }

    /** Signs the agent in as the login screens do (with the location status they store) and opens the agent home. */
    protected AgentMainActivity home(String userId) {
        AppRunner.signIn(server, userId);
        SharedPreferencesUtil.getInstance().savaLocationStatus(user(userId).get("locationStatus").getAsString());
        return start(AgentMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgentMainActivity.class));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** The intent of the next screen of this class the app starts. */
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

    protected static void await(String what, BooleanSupplier condition) {
        assertTrue(what, AppRunner.waitFor(condition, 10000));
    }

    protected static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the list shows at least n rows and returns it. */
    protected static RecyclerView rows(View root, int listId, int n) {
        RecyclerView list = root.findViewById(listId);
        await("list shows " + n + " rows", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= n && list.getChildCount() >= n;
        });
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog holding the view, then taps it. */
    protected static void clickInDialog(int id) {
        await("dialog with " + id, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    protected static void typeInDialog(int id, String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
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

    protected long calls(HttpUrls url) {
        String path = url.getUrl().substring(HttpUrls.HOST.length());
        return server.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    /** The last request to the path, once it has come. */
    protected StandInServer.Call lastCall(HttpUrls url) {
        String path = url.getUrl().substring(HttpUrls.HOST.length());
        StandInServer.Call[] last = new StandInServer.Call[1];
        await("request to " + path, () -> {
            for (StandInServer.Call c : server.calls) {
                if (c.path.equals(path)) {
                    last[0] = c;
                }
            }
            return last[0] != null;
        });
        return last[0];
    }
}
