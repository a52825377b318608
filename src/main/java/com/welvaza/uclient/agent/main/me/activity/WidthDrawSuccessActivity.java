/*
 * Confirmation screen with no data of its own: the back arrow and the OK button both call
 * onBackPressed, which returns to the screen below it.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Activity;
import android.content.Intent;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.util.StatusBarUtil;

/**
 * Description: 提现成功
 */
public class WidthDrawSuccessActivity extends BaseActivity {

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        findViewById(R.id.rl_left).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_ok).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Started by WithDrawActivity after a successful reply; no extras are needed.
     */
    public static void forwardActivity(Activity activity) {
        Intent intent = new Intent(activity, WidthDrawSuccessActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_width_draw_success;
    }
}
