package com.welvaza.uclient.agent.index;

import android.widget.TextView;

import com.welvaza.uclient.AppTestBase;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.server.AppRunner;

import org.robolectric.shadows.ShadowDialog;

/** The agent-home tests' sign-in and dialog input. */
public abstract class AgentIndexTestBase extends AppTestBase {

    /** Signs the agent in as the login screens do (with the location status they store) and opens the agent home. */
    protected AgentMainActivity home(String userId) {
        AppRunner.signIn(server, userId);
        prefs().savaLocationStatus(user(userId).get("locationStatus").getAsString());
        return start(AgentMainActivity.class);
    }

    protected static void typeInDialog(int id, String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }
}
