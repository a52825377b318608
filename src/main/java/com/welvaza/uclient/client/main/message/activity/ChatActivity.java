/*
 * Hosts a ChatFragment built from the launching intent's extras, and passes activity results and
 * call-permission results on to it. Every later callback reads the fragment field, so onCreate
 * must have run first. Each hand-off is skipped unless the fragment is currently added. On stop,
 * the shared AudioPlayer stops any playback.
 */
package com.welvaza.uclient.client.main.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.message.fragment.ChatFragment;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

/**
 * 聊天界面
 */

public class ChatActivity extends Activity {

    public static final int START_FOR_UPDATAWXACTIVITY = 0;

    /**
     * The call-permission request must use this code, or onRequestPermissionsResult hands it to
     * the superclass and the fragment is never told of a grant.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;


    /**
     * Created in onCreate; the result and permission callbacks call isAdded on it, so they rely on
     * onCreate having run.
     */
    private ChatFragment chatFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.chat_activity);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        chatFragment = new ChatFragment();
        // The whole extras bundle, which is null when the intent carries no extras, becomes the
        // fragment's arguments.
        chatFragment.setArguments(bundle);
        android.app.FragmentManager fragmentManager = getFragmentManager();
        android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss commits even after state has been saved, at the cost that the
        // transaction may be lost if the activity is later restored.
        fragmentTransaction.replace(R.id.empty_view, chatFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no data intent, such as a cancelled activity, are ignored.
        if (data == null) {
            return;
        }
        // Results are also ignored while the stored getWxNum value is empty; a null return here
        // would throw.
        if (SharedPreferencesUtil.getInstance().getWxNum().isEmpty()) {
            return;
        }

        // Only the request code reaches the fragment; the result code and the data intent are not
        // passed on.
        if (chatFragment.isAdded()) {
            chatFragment.intentReturnByActivity(requestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // An empty grantResults array means the request was interrupted, and it is treated
                // as a denial, so the warning toast is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (chatFragment.isAdded()) {
                        chatFragment.phonefromActivity();
                    }

                } else {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "打电话权限被禁止无法使用打电话");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioPlayer.getInstance().stopPlayRecord();
    }
}
