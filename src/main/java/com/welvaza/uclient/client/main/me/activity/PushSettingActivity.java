/*
 * Shows a titled screen whose only handled control is the back button, which goes through
 * onBackPressed.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.view.View;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;

/**
 * 推送设置
 */
public class PushSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;

    @Override
    protected void main() {
        super.main();
        findViewById(R.id.rl_left).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("推送设置");
    }

    /**
     * Any id other than rl_left matches no case and is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 获取当前布局ID
     *
     * @return 布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_setting;
    }
}
