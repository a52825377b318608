/*
 * Hosts an AgentChatFragment for agent chat, passing it the extras that launched the activity.
 * Activity results and the call-phone permission answer are both forwarded to that fragment. The
 * fragment field is set in onCreate, and each later callback checks isAdded before calling into
 * it. When the activity stops, any voice record that is playing is halted.
 */
package com.welvaza.uclient.agent.main.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.message.fragment.AgentChatFragment;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

/**
 * 经纪人聊天界面
 */
public class AgentChatActivity extends Activity {

    private AgentChatFragment chatFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.chat_activity);
        chatFragment = new AgentChatFragment();
        // The fragment reads its arguments from the same extras that started this activity.
        chatFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the replace go through even after state has been saved; the
        // price is that the transaction can be lost if the activity is restored.
        getFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no intent, or arriving while the stored WeChat number is empty, are dropped
        // before the fragment sees them. isEmpty is called directly on getWxNum, so that call must
        // not return null.
        if (data == null || SharedPreferencesUtil.getInstance().getWxNum().isEmpty()) {
            return;
        }
        if (chatFragment.isAdded()) {
            chatFragment.intentReturnByActivity(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ChatActivity.REQUEST_CODE_ASK_CALL_PHONE) {
            // Only the first grant result is checked, and an empty array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (chatFragment.isAdded()) {
                    chatFragment.phonefromActivity();
                }
            } else {
                ToastUtil.show(this, ToastUtil.WARDING_TOAST, "打电话权限被禁止无法使用打电话");
            }
        } else {
            // Any other request code falls through to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops voice playback so audio does not continue once the chat is no longer visible.
        AudioPlayer.getInstance().stopPlayRecord();
    }
}
