package com.welvaza.uclient.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welvaza.uclient.AppTestBase;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.BdWxActivity;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.agent.main.me.activity.AgentSettingActivity;
import com.welvaza.uclient.agent.main.me.activity.IdentifyAuthticationActivity;
import com.welvaza.uclient.agent.main.me.fragment.AgentMeFragment;
import com.welvaza.uclient.chuanglan.activity.LivenessActivity;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.me.activity.EditActivity;
import com.welvaza.uclient.client.main.me.activity.IdentifyClientAuthticationActivity;
import com.welvaza.uclient.client.main.me.activity.NickNameActivity;
import com.welvaza.uclient.client.main.me.activity.OssClientClass;
import com.welvaza.uclient.client.main.me.activity.PushSettingActivity;
import com.welvaza.uclient.client.main.me.activity.SettingActivity;
import com.welvaza.uclient.client.main.me.activity.UpdataPhoneActivity;
import com.welvaza.uclient.client.main.me.activity.UpdateWxActivity;
import com.welvaza.uclient.client.main.me.activity.VerifyPhoneActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.server.StandInServer;
import com.welvaza.uclient.thirdpush.ThirdPushTokenMgr;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identity switch, settings, profile, phone, WeChat id, real-name checks and push. */
public class AccountTest extends AppTestBase {

    // A client becomes agent from "me" after the dialog (IM logout, CHANGE_IDENTITY, agent home), and
    // goes back to client from the agent's "me".
    @Test
    public void identitySwitchesClientToAgentAndBack() {
        AppRunner.signIn(server, "1001");
        String clientToken = prefs().getToken();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rl_me);
        click(main, R.id.iv_change_identity);
        clickInDialog(R.id.tv_del);
        AgentMainActivity agent = opened(AgentMainActivity.class);
        assertEquals("2", prefs().getIndentity());
        assertNotEquals(clientToken, prefs().getToken());
        assertEquals("agent", user("1001").get("client").getAsString());

        for (Fragment f : agent.getSupportFragmentManager().getFragments()) {
            if (f instanceof AgentMeFragment) {
                f.getView().findViewById(R.id.tv_change_identity).performClick();
            }
        }
        awaitIntent(MainActivity.class);
        assertEquals("1", prefs().getIndentity());
        assertTrue(prefs().getAgentToClient());
        assertEquals("user", user("1001").get("client").getAsString());
    }

    // Settings show the cache size and clear it, open "about", and log out to the login screen.
    @Test
    public void settingsClearCacheOpenAboutAndLogOut() {
        AppRunner.signIn(server, "1001");
        MiPushClient.setAlias(RuntimeEnvironment.getApplication(), "1001", null);
        SettingActivity setting = start(SettingActivity.class);
        assertFalse(text(setting, R.id.tv_hcs).isEmpty());
        click(setting, R.id.rl_clear_hc);
        awaitToast("清理完毕");
        click(setting, R.id.rl_about_me);
        assertEquals(HttpUrls.WAPHOST + "/about", awaitIntent(WebViewActivity.class).getStringExtra("url"));

        click(setting, R.id.tv_login_out);
        clickInDialog(R.id.tv_confim);
        awaitIntent(OneClickLoginActivity.class);
        assertEquals("", prefs().getUserid());
        assertEquals("", prefs().getToken());
        assertFalse(LoginTest.aliases().contains("1001"));
    }

    // The profile loads from MY_MESSAGE; nickname and WeChat id come back from their screens; ME_EDIT saves.
    @Test
    public void editProfileSavesNicknameAndWeChatId() {
        AppRunner.signIn(server, "1001");
        OssClientClass.oss = null;
        EditActivity edit = start(EditActivity.class);
        await("profile shown", () -> "张三".equals(text(edit, R.id.tv_nickname)) && OssClientClass.oss != null);

        click(edit, R.id.rl_nickname);
        Intent nickIntent = awaitIntent(NickNameActivity.class);
        NickNameActivity nick = start(NickNameActivity.class, nickIntent);
        assertEquals("张三", text(nick, R.id.et_nickname));
        type(nick, R.id.et_nickname, "张小三");
        click(nick, R.id.tv_confirm);
        shadowOf(edit).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

        click(edit, R.id.rl_wx_bd);
        Intent wxIntent = awaitIntent(UpdateWxActivity.class);
        assertEquals("", wxIntent.getStringExtra("wxnum"));
        UpdateWxActivity wx = start(UpdateWxActivity.class, wxIntent);
        type(wx, R.id.et_nickname, "zhang_3");
        click(wx, R.id.tv_confirm);
        shadowOf(edit).receiveResult(wxIntent, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());

        click(edit, R.id.iv_confim_bc);
        awaitToast("修改成功");
        assertTrue(edit.isFinishing());
        assertEquals("张小三", user("1001").get("nickname").getAsString());
        assertEquals("zhang_3", user("1001").get("wechatAccount").getAsString());
    }

    // The editors' input checks; saving a profile without a WeChat id or a new avatar leaves both unset.
    @Test
    public void profileEditorsCheckInput() {
        NickNameActivity nick = start(NickNameActivity.class);
        click(nick, R.id.tv_confirm);
        awaitToast("我的昵称不能为空");
        type(nick, R.id.et_nickname, "一二三四五六七八九十");
        awaitToast("已达到最大字数限制");
        UpdateWxActivity wx = start(UpdateWxActivity.class);
        type(wx, R.id.et_nickname, "微信号");
        click(wx, R.id.tv_confirm);
        awaitToast("微信号格式不正确");

        AppRunner.signIn(server, "1001");
        OssClientClass.oss = null;
        EditActivity edit = start(EditActivity.class);
        await("profile shown", () -> "张三".equals(text(edit, R.id.tv_nickname)) && OssClientClass.oss != null);
        click(edit, R.id.iv_confim_bc);
        awaitToast("修改成功");
        assertEquals("", user("1001").get("wechatAccount").getAsString());
        assertEquals("", user("1001").get("headerImg").getAsString());
    }

    // With the upload credentials refused, the profile still saves; a new avatar can't go up, which is said.
    @Test
    public void saveWithoutUploadCredentials() throws Exception {
        AppRunner.signIn(server, "1001");
        server.route(HttpUrls.OSS_KEY, call -> StandInServer.fail("SIGN_ERROR", "签名错误"));
        EditActivity edit = start(EditActivity.class);
        await("profile shown", () -> "张三".equals(text(edit, R.id.tv_nickname)));
        awaitToast("签名错误");
        click(edit, R.id.iv_confim_bc);
        awaitToast("修改成功");

        EditActivity again = start(EditActivity.class);
        takePhoto(again, R.id.rl_head, new byte[]{1});
        click(again, R.id.iv_confim_bc);
        awaitToast("头像上传失败");
    }

    // Change the bound phone: verify the old number with its code, then bind the new one with its code.
    @Test
    public void changeBoundPhone() {
        AppRunner.signIn(server, "1001");
        click(start(EditActivity.class), R.id.rl_phone);
        VerifyPhoneActivity verify = opened(VerifyPhoneActivity.class);
        type(verify, R.id.et_input_phonenum, "13800138000");
        click(verify, R.id.tv_hqyzm);
        type(verify, R.id.et_input_yzm, smsCode("13800138000"));
        click(verify, R.id.tv_next);
        UpdataPhoneActivity update = opened(UpdataPhoneActivity.class);
        type(update, R.id.et_input_phonenum, "13700000011");
        click(update, R.id.tv_hqyzm);
        type(update, R.id.et_input_yzm, smsCode("13700000011"));
        click(update, R.id.tv_next);
        awaitToast("修改成功");
        assertEquals("13700000011", prefs().getPhone());
        assertEquals("13700000011", user("1001").get("mobile").getAsString());
    }

    // The phone check needs a well-formed number and a code, and the number must be the bound one.
    @Test
    public void verifyPhoneChecksNumberAndCode() {
        AppRunner.signIn(server, "1001");
        VerifyPhoneActivity verify = start(VerifyPhoneActivity.class);
        type(verify, R.id.et_input_phonenum, "1380013800");
        click(verify, R.id.tv_hqyzm);
        awaitToast("手机号格式不正确");
        type(verify, R.id.et_input_phonenum, "13900139000");
        click(verify, R.id.tv_next);
        awaitToast("验证码不能为空");
        click(verify, R.id.tv_hqyzm);
        type(verify, R.id.et_input_yzm, smsCode("13900139000"));
        click(verify, R.id.tv_next);
        awaitToast("与当前绑定的手机号不一致");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // The WeChat id asked for from chat is checked, saved on the server and reported as RESULT_OK.
    @Test
    public void bindWeChatIdFromChat() {
        AppRunner.signIn(server, "1001");
        BdWxActivity bd = start(BdWxActivity.class);
        type(bd, R.id.et_nickname, "zhang san");
        click(bd, R.id.tv_confirm);
        awaitToast("微信号格式不正确");
        type(bd, R.id.et_nickname, "zhang_san");
        click(bd, R.id.tv_confirm);
        awaitToast("添加成功");
        assertEquals(Activity.RESULT_OK, shadowOf(bd).getResultCode());
        assertEquals("zhang_san", prefs().getWxNum());
        assertEquals("zhang_san", user("1001").get("wechatAccount").getAsString());
    }

    // A WeChat id with a '|' is refused on the screen: nothing is sent or stored.
    @Test
    public void weChatIdWithBarIsRefused() {
        AppRunner.signIn(server, "1001");
        BdWxActivity bd = start(BdWxActivity.class);
        type(bd, R.id.et_nickname, "zhang|san");
        click(bd, R.id.tv_confirm);
        awaitToast("微信号格式不正确");
        assertEquals(0, calls(HttpUrls.WXCHAT_ACCOUNT));
        assertEquals("", prefs().getWxNum());
        assertEquals("", user("1001").get("wechatAccount").getAsString());
    }

    // Name and ID number, then the liveness run posts to START_CERTIFY and the screen shows verified.
    @Test
    public void clientLivenessCheckCertifies() {
        AppRunner.signIn(server, "1001");
        IdentifyClientAuthticationActivity id = start(IdentifyClientAuthticationActivity.class);
        liveness(id, "11010519491231002X");
        assertEquals(View.VISIBLE, id.findViewById(R.id.iv_agent_rzcg).getVisibility());
        assertEquals("1", user("1001").get("certifyStatus").getAsString());
        assertEquals("1", prefs().getClientAuthentication());
    }

    // The ID number's format is checked first; a number the server can't match shows its reason; a failed
    // verify request shows "认证失败，请重新尝试".
    @Test
    public void livenessFailuresAreShown() {
        AppRunner.signIn(server, "1001");
        IdentifyClientAuthticationActivity id = start(IdentifyClientAuthticationActivity.class);
        formReady(id);
        type(id, R.id.et_name, "张三");
        type(id, R.id.et_id_num, "1234");
        click(id, R.id.iv_zfb_authentication);
        awaitToast("身份证号码格式不正确");

        liveness(id, "110105194912310021");
        awaitToast("姓名与身份证号不匹配");
        String host = HttpUrls.HOST;
        HttpUrls.HOST = host + "/offline";
        try {
            liveness(id, "11010519491231002X");
        } finally {
            HttpUrls.HOST = host;
        }
        awaitToast("认证失败，请重新尝试");
        assertEquals(View.VISIBLE, id.findViewById(R.id.ll_need_rz).getVisibility());
        assertEquals("0", user("1001").get("certifyStatus").getAsString());
    }

    // The agent's status shows the form, liveness certifies; coming back through "uhome" queries the
    // certification (QUARY_CERTIFY) and refreshes the status.
    @Test
    public void agentVerification() {
        user("2001").addProperty("certifyStatus", "0");
        AppRunner.signIn(server, "2001");
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("uhome://certify"))
                .setClass(RuntimeEnvironment.getApplication(), IdentifyAuthticationActivity.class);
        IdentifyAuthticationActivity agent = start(IdentifyAuthticationActivity.class, back);
        awaitToast("尚未完成认证");
        liveness(agent, "11010519491231002X");
        assertEquals(View.VISIBLE, agent.findViewById(R.id.iv_agent_rzcg).getVisibility());
        assertEquals("1", prefs().getAuthentication());
        assertEquals("1", user("2001").get("certifyStatus").getAsString());

        long before = calls(server, "/user/getStatus");
        start(IdentifyAuthticationActivity.class, back);
        await("status asked again after the passed query", () -> calls(server, "/user/getStatus") == before + 2);
    }

    // The push settings page; on a vivo phone the IM login hands the vivo push id on; the agent's logout
    // drops the Xiaomi alias and the IM push token.
    @Test
    public void pushSettingsAndPushPlumbing() {
        PushSettingActivity push = start(PushSettingActivity.class);
        assertEquals("推送设置", text(push, R.id.tv_title));
        click(push, R.id.rl_left);
        assertTrue(push.isFinishing());

        ShadowBuild.setBrand("vivo");
        ThirdPushTokenMgr.getInstance().mIsTokenSet = false;
        AppRunner.signIn(server, "1001");
        start(MainActivity.class);
        await("vivo token handed to IM", () -> ThirdPushTokenMgr.getInstance().mIsTokenSet);

        AppRunner.signIn(server, "2001");
        MiPushClient.setAlias(RuntimeEnvironment.getApplication(), "2001", null);
        AgentSettingActivity setting = start(AgentSettingActivity.class);
        click(setting, R.id.tv_login_out);
        clickInDialog(R.id.tv_confim);
        awaitIntent(OneClickLoginActivity.class);
        assertFalse(LoginTest.aliases().contains("2001"));
        assertFalse(ThirdPushTokenMgr.getInstance().mIsTokenSet);
        assertEquals("", prefs().getToken());
    }

    /** Waits for the status reply that shows the form and hides the verified mark, and for the liveness SDK's init. */
    private static void formReady(Activity screen) {
        await("form shown", () -> screen.findViewById(R.id.iv_agent_rzcg).getVisibility() == View.GONE
                && screen.findViewById(R.id.ll_need_rz).getVisibility() == View.VISIBLE);
        AppRunner.idle(200);
    }

    /** Fills the form, runs the liveness screen the app opens and hands its result back. */
    private void liveness(Activity screen, String idNumber) {
        formReady(screen);
        type(screen, R.id.et_name, "张三");
        type(screen, R.id.et_id_num, idNumber);
        click(screen, R.id.iv_zfb_authentication);
        Intent intent = awaitIntent(LivenessActivity.class);
        LivenessActivity live = start(LivenessActivity.class, intent);
        await("liveness done", live::isFinishing);
        shadowOf(screen).receiveResult(intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
    }
}
