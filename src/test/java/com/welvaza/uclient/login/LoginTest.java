package com.welvaza.uclient.login;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.AppTestBase;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.activity.OtherAgentLoginActivity;
import com.welvaza.uclient.activity.OtherLoginActivity;
import com.welvaza.uclient.activity.PhoneLoginEditActivity;
import com.welvaza.uclient.activity.SplashFirstActivity;
import com.welvaza.uclient.activity.ThirdLoginNeedPhoneBdingActivity;
import com.welvaza.uclient.activity.VerificationPhoneCodeActivity;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.me.activity.OssClientClass;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.server.StandInServer;
import com.welvaza.uclient.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch routing and the ways to log in. */
public class LoginTest extends AppTestBase {

    // A logged-out user goes to one-click login when the SIM allows it, else to the other login
    // screen; a stored agent goes to the agent home, a stored client to the client home.
    @Test
    public void splashRoutesBySessionAndOneClickAvailability() {
        start(SplashFirstActivity.class);
        awaitIntent(OneClickLoginActivity.class);
        assertTrue(prefs().getOneClickStateCode());

        System.setProperty("shanyan.phone", "");
        start(SplashFirstActivity.class);
        awaitIntent(OtherLoginActivity.class);

        AppRunner.signIn(server, "2001");
        start(SplashFirstActivity.class);
        awaitIntent(AgentMainActivity.class);

        AppRunner.signIn(server, "1001");
        start(SplashFirstActivity.class);
        awaitIntent(MainActivity.class);
    }

    // One-click login turns the carrier's token into a session of the SIM's user and opens the home.
    @Test
    public void oneClickLoginSavesSessionAndOpensHome() {
        start(SplashFirstActivity.class);
        opened(OneClickLoginActivity.class);
        awaitIntent(MainActivity.class);
        assertEquals("1001", prefs().getUserid());
        assertEquals("1", prefs().getIndentity());
        assertEquals("1001", server.tokens.get(prefs().getToken()));
        assertEquals("u1001", prefs().getImUserId());
    }

    // The code screen asks for a code, counts down, refuses a wrong code and logs in with the sent one.
    @Test
    public void smsLoginAcceptsOnlyTheSentCode() {
        OtherLoginActivity login = start(OtherLoginActivity.class);
        type(login, R.id.et_input_phone_num, "13800138000");
        click(login, R.id.tv_hqyzm);
        VerificationPhoneCodeActivity code = opened(VerificationPhoneCodeActivity.class);
        awaitToast("发送成功");
        String sent = smsCode("13800138000");
        await("countdown", () -> ((TextView) code.findViewById(R.id.tv_cxhq)).getText().toString().endsWith("秒"));

        type(code, R.id.ps_phone_code, sent.equals("000000") ? "111111" : "000000");
        awaitToast("验证码错误");
        assertEquals("", prefs().getUserid());

        type(code, R.id.ps_phone_code, sent);
        awaitIntent(MainActivity.class);
        assertEquals("1001", prefs().getUserid());
        assertEquals("1", prefs().getIndentity());
    }

    // The login screens check the phone number's format before any code is asked for.
    @Test
    public void malformedPhoneIsRefusedBeforeAnyCode() {
        OtherLoginActivity login = start(OtherLoginActivity.class);
        type(login, R.id.et_input_phone_num, "2380013800");
        click(login, R.id.tv_hqyzm);
        awaitToast("手机号格式不正确");
        Intent bindIntent = new Intent(RuntimeEnvironment.getApplication(), ThirdLoginNeedPhoneBdingActivity.class);
        ThirdLoginNeedPhoneBdingActivity bind = start(ThirdLoginNeedPhoneBdingActivity.class, bindIntent.putExtra("unionid", "u"));
        type(bind, R.id.et_input_phone_num, "138001380001");
        AppRunner.idle(300); // FastClick drops a tap within 300 ms of any other
        click(bind, R.id.tv_hqyzm);
        awaitToast("手机号格式不正确");
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // The agent login screen (login screen's agent entry): a WeChat account bound to an agent opens the
    // agent home and registers the push alias of the user.
    @Test
    public void agentWeChatLoginOpensAgentHomeAndSetsPushAlias() {
        user("2001").addProperty("unionid", "union-agentwx");
        System.setProperty("wechat.user", "agentwx");
        OtherLoginActivity login = start(OtherLoginActivity.class);
        click(login, R.id.ll_jjd_login);
        OtherAgentLoginActivity agent = opened(OtherAgentLoginActivity.class);
        click(agent, R.id.ll_wx_login);
        opened(WXEntryActivity.class);
        awaitIntent(AgentMainActivity.class);
        assertEquals("2001", prefs().getUserid());
        assertEquals("2", prefs().getIndentity());
        assertTrue(aliases().contains("2001"));
    }

    // WeChat's answer reaches the login screen; an account not yet bound is asked for its phone.
    @Test
    public void unboundWeChatLoginAsksToBindPhone() {
        OtherLoginActivity login = start(OtherLoginActivity.class);
        click(login, R.id.ll_wx_login);
        opened(WXEntryActivity.class);
        assertEquals("union-wxtestuser", awaitIntent(ThirdLoginNeedPhoneBdingActivity.class).getStringExtra("unionid"));
        assertEquals("", prefs().getUserid());
    }

    // Binding the phone logs in with the code and links WeChat, so the next WeChat login goes home.
    @Test
    public void bindingPhoneLinksWeChatToTheAccount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdLoginNeedPhoneBdingActivity.class);
        ThirdLoginNeedPhoneBdingActivity bind = start(ThirdLoginNeedPhoneBdingActivity.class, intent.putExtra("unionid", "union-wxtestuser"));
        type(bind, R.id.et_input_phone_num, "13800138000");
        AppRunner.idle(300); // FastClick drops a tap within 300 ms of any other
        click(bind, R.id.tv_hqyzm);
        VerificationPhoneCodeActivity code = opened(VerificationPhoneCodeActivity.class);
        type(code, R.id.ps_phone_code, smsCode("13800138000"));
        awaitToast("登录成功");
        awaitIntent(MainActivity.class);
        assertEquals("union-wxtestuser", user("1001").get("unionid").getAsString());

        prefs().clear();
        click(start(OtherLoginActivity.class), R.id.ll_wx_login);
        opened(WXEntryActivity.class);
        awaitIntent(MainActivity.class);
        assertEquals("1001", prefs().getUserid());
    }

    // An agent who logs in by binding his phone to WeChat is stored as agent, so the next start opens the agent home.
    @Test
    public void agentBindingPhoneToWeChatStartsAsAgentNextTime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdLoginNeedPhoneBdingActivity.class);
        ThirdLoginNeedPhoneBdingActivity bind = start(ThirdLoginNeedPhoneBdingActivity.class, intent.putExtra("unionid", "union-agentwx"));
        type(bind, R.id.et_input_phone_num, "13900139000");
        AppRunner.idle(300); // FastClick drops a tap within 300 ms of any other
        click(bind, R.id.tv_hqyzm);
        VerificationPhoneCodeActivity code = opened(VerificationPhoneCodeActivity.class);
        type(code, R.id.ps_phone_code, smsCode("13900139000"));
        awaitIntent(AgentMainActivity.class);
        assertEquals("2", prefs().getIndentity());
        start(SplashFirstActivity.class);
        awaitIntent(AgentMainActivity.class);
    }

    // A new number's first login completes the profile: the photo goes to OSS, EDIT saves it, home opens.
    @Test
    public void newUserCompletesProfileWithAvatar() throws Exception {
        System.setProperty("shanyan.phone", "13700000007");
        OssClientClass.oss = null;
        start(SplashFirstActivity.class);
        opened(OneClickLoginActivity.class);
        PhoneLoginEditActivity edit = opened(PhoneLoginEditActivity.class);
        await("OSS key", () -> OssClientClass.oss != null);

        byte[] photo = {1, 2, 3, 4};
        takePhoto(edit, R.id.rl_head, photo);
        type(edit, R.id.et_nickname, "王五");
        type(edit, R.id.pi_input_invite_code, "2001"); // agent 2001's invite code
        click(edit, R.id.tv_women);
        click(edit, R.id.tv_btn);
        awaitIntent(MainActivity.class);

        JsonObject u = userByMobile("13700000007");
        String id = u.get("userId").getAsString();
        assertEquals("王五", u.get("nickname").getAsString());
        assertEquals("female", u.get("gender").getAsString());
        assertEquals("header/" + id + ".jpg", u.get("headerImg").getAsString());
        assertEquals("2001", u.get("invitedBy").getAsString());
        assertArrayEquals(photo, server.objects.get("/uclient/header/" + id + ".jpg"));
        assertEquals(id, prefs().getUserid());
        assertEquals("1", prefs().getIndentity());
    }

    // The profile screen refuses an empty nickname; an agent's profile goes to AGENT_REGISTER and the agent home.
    @Test
    public void emptyNicknameRefusedAndAgentRegisters() {
        user("2001").addProperty("nickname", "");
        System.setProperty("shanyan.phone", "13900139000");
        start(SplashFirstActivity.class);
        opened(OneClickLoginActivity.class);
        PhoneLoginEditActivity edit = opened(PhoneLoginEditActivity.class);
        assertEquals("2", edit.getIntent().getStringExtra("certifystatus"));
        click(edit, R.id.tv_btn);
        awaitToast("昵称不能为空");
        type(edit, R.id.et_nickname, "李经纪");
        click(edit, R.id.tv_btn);
        awaitIntent(AgentMainActivity.class);
        assertEquals("李经纪", user("2001").get("nickname").getAsString());
        assertEquals(1, calls(server, "/user/agentRegister"));
        assertEquals("2", prefs().getIndentity());
    }

    // A refused save gives the button back; offline, the photo that can't go up and the failed save are said.
    @Test
    public void failedUploadAndSaveAreShownAndSaveCanBeRetried() throws Exception {
        System.setProperty("shanyan.phone", "13700000008");
        OssClientClass.oss = null;
        start(SplashFirstActivity.class);
        opened(OneClickLoginActivity.class);
        PhoneLoginEditActivity edit = opened(PhoneLoginEditActivity.class);
        await("OSS key", () -> OssClientClass.oss != null);
        server.route(HttpUrls.EDIT, call -> StandInServer.fail("PARAM_ERROR", "邀请码不存在"));
        type(edit, R.id.et_nickname, "王五");
        click(edit, R.id.tv_btn);
        awaitToast("邀请码不存在");
        assertTrue(edit.findViewById(R.id.tv_btn).isEnabled());

        server.stop();
        takePhoto(edit, R.id.rl_head, new byte[]{1});
        awaitToast("头像上传失败");
        click(edit, R.id.tv_btn);
        awaitToast("网络不佳，请稍后重试");
        assertTrue(edit.findViewById(R.id.tv_btn).isEnabled());
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonElement e : server.list("users")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + mobile);
    }

    static Set<String> aliases() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mipush_stand_in", 0)
                .getStringSet("aliases", java.util.Collections.<String>emptySet());
    }
}
