/*
 * Lets the user edit a nickname and hands it back to the calling screen as an activity result. The
 * starting text comes from the "user_nicename" extra, and a counter shows the current length
 * against 10. The delete icon empties the field. Save returns the text under the same extra key
 * with result code RERESULT_CODE. Back leaves without calling setResult.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.util.LastInputEditText;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

/**
 * 昵称设置
 */
public class NickNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private LastInputEditText mEtInput;
    private TextView mTvBc;
    private String nickname;
    private ImageView mDelete;
    private TextView mTvLenth;
    /**
     * Result code sent with the saved nickname; the calling screen has to compare against this
     * value to pick the result up.
     */
    public static int RERESULT_CODE = 2;

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.rl_left).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTvLenth = (TextView) findViewById(R.id.tv_lenth);
        mEtInput = (LastInputEditText) findViewById(R.id.et_nickname);
        // Without the extra, the field starts empty and the counter reads 0/10.
        if(getIntent().getStringExtra("user_nicename")!=null) {
            nickname = getIntent().getStringExtra("user_nicename");
            mEtInput.setText(nickname);
        }
        mTvLenth.setText(mEtInput.getText().length()+"/10");
        mDelete = (ImageView) findViewById(R.id.iv_delete);
        mDelete.setOnClickListener(this);
        mTitle.setText(getString(R.string.xgnc));
        mTvBc = (TextView) findViewById(R.id.tv_confirm);
        mTvBc.setOnClickListener(this);
        mTvBc.setText("保存");
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter is updated on every change, and only a length of exactly 10 adds the
                // warning toast; typing the tenth character shows 10/10 with the toast, and
                // deleting back to 9 shows 9/10 with no toast.
                if(editable.length()==10) {
                    ToastUtil.show(NickNameActivity.this,ToastUtil.WARDING_TOAST,"已达到最大字数限制");
                    mTvLenth.setText(editable.length()+"/10");
                } else {
                    mTvLenth.setText(editable.length()+"/10");
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.tv_confirm:
                indexConfirm();
                break;
            case R.id.iv_delete:
                mEtInput.setText("");
                break;
        }
    }


    /**
     * 保存昵称
     */
    private void indexConfirm() {
        // Only an empty string is rejected, with a toast, and the screen stays open; any other
        // text, spaces included, is returned as typed.
        if(mEtInput.getText().toString().equals("")){
            ToastUtil.show(this,ToastUtil.WARDING_TOAST,"我的昵称不能为空");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("user_nicename", mEtInput.getText().toString());
        // The result is set before finish so that it goes back to the caller along with the
        // closing activity.
        setResult(RERESULT_CODE,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取当前布局ID
     *
     * @return 布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname;
    }
}
