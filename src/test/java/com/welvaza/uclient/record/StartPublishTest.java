/*
 * Taps the main screen's publish button for a signed-in user whose server profile decides the
 * outcome. certifyStatus "1" gives the sale/lease dialog leading to the recorder. A nonzero
 * agentStatus gives a refusal toast. The second test's user, with agentStatus "0", gets the
 * real-name dialog.
 */
package com.welvaza.uclient.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.record.activity.VideoRecordActivity;
import com.welvaza.uclient.server.AppRunner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The publish button of the client's main screen asks LOAD_STATUS and goes one of three ways. */
public class StartPublishTest extends PublishTestBase {

    @Test
    public void verifiedUserChoosesLeaseAndReachesTheRecorder() throws Exception {
        // The profile is changed before sign-in, so the status the button asks for already reads
        // "1".
        server.userById("1001").addProperty("certifyStatus", "1");
        AppRunner.signIn(server, "1001");
        Activity main = start(MainActivity.class, new Intent());
        click(main, R.id.rl_fb);
        await("sale/lease dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_lease) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_lease).performClick();
        Intent record = awaitStarted(VideoRecordActivity.class);
        // The lease choice reaches the recorder as publishtype "lease" and clienttype "user".
        assertEquals("lease", record.getStringExtra("publishtype"));
        assertEquals("user", record.getStringExtra("clienttype"));
    }

    // agentStatus other than "0" refuses; certifyStatus "0" asks for real-name verification first.
    @Test
    public void agentIsRefusedAndUnverifiedUserIsSentToRealName() throws Exception {
        server.userById("1001").addProperty("agentStatus", "1");
        AppRunner.signIn(server, "1001");
        Activity main = start(MainActivity.class, new Intent());
        click(main, R.id.rl_fb);
        awaitToast("您已是经纪人，不可在用户端发布房源");

        // The server profile changes between the two taps, and the second tap sees the new status.
        server.userById("1001").addProperty("agentStatus", "0");
        // Remembered so that the wait below needs a newly shown dialog, not one left over.
        Dialog before = ShadowDialog.getLatestDialog();
        AppRunner.idle(500); // the button ignores taps closer than 300 ms
        click(main, R.id.rl_fb);
        await("real-name dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_smrz) != null);
    }
}
