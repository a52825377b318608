/*
 * Shows the red-packet amount passed in the "amount" intent extra, with a link to the invite rules
 * page and a back button that closes the screen.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.view.View;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.http.HttpUrls;

/**
 * 领取红包成功界面
 */
public class GetRedpacketSuccessActivity extends BaseActivity {



    @Override
    public int getLayoutId() {
        return R.layout.activity_getredpacket_success;
    }

    @Override
    public void main() {

        TextView view = findViewById(R.id.tv_money);
        // If the extra is missing, the amount view shows empty text.
        view.setText(getIntent().getStringExtra("amount"));

        findViewById(R.id.tv_invite).setOnClickListener(v -> {
            // Opens the invite-rules page under the WAPHOST base in the in-app web view.
            WebViewActivity.launch(this, "活动专区", HttpUrls.WAPHOST+"/about/agent_invite_rule");
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
    }
}
