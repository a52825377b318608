/*
 * Edits a company short name of at most six characters and returns it to the caller. main fills
 * the field from the agent_company_name extra when present, shows a live count such as "3/6" that
 * a TextWatcher updates after each edit, and wires back, clear and save. Saving checks the text in
 * indexConfirm. If it passes, the new name is returned under the same extra key with
 * RERESULT_CODE, and the activity finishes. Leaving by back does not call setResult here.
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
 * @descrip 公司简称
 */
public class CompanyNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private TextView mTvBc;
    private ImageView mDelete;
    //原数据
    private String nickname;
    private LastInputEditText mEtInput;
    private TextView mTvLenth;
    /**
     * Result code sent with a valid save. It is a mutable static, so whatever value it holds at
     * save time is the one sent.
     */
    public static int RERESULT_CODE = 6;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(CompanyNameActivity.this, true);
        findViewById(R.id.rl_left).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTvLenth = (TextView) findViewById(R.id.tv_lenth);
        mEtInput = (LastInputEditText) findViewById(R.id.et_nickname);
        if (getIntent().getStringExtra("agent_company_name") != null) {
            nickname = getIntent().getStringExtra("agent_company_name");
            mEtInput.setText(nickname);
        }
        // Set by hand because the text from the intent is put in before the watcher is attached,
        // so the watcher never counts it.
        mTvLenth.setText(mEtInput.getText().length() + "/6");
        mDelete = (ImageView) findViewById(R.id.iv_delete);
        mDelete.setOnClickListener(this);
        mTitle.setText("公司简称");
        mTvBc = (TextView) findViewById(R.id.tv_confirm);
        mTvBc.setOnClickListener(this);
        mTvBc.setText("保存");
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts chars with length(). Typing seven characters shows "7/6": input is not
                // cut here, and the limit is applied only on save.
                mTvLenth.setText(s.length() + "/6");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.tv_confirm:
                indexConfirm();
                break;
            case R.id.iv_delete:
                // Clearing the field also fires the watcher, so the counter shows "0/6".
                mEtInput.setText("");
                break;
        }
    }

    /**
     * 修改确定
     */
    private void indexConfirm() {
        // Only an empty string is rejected here. Text of two spaces has length 2 and passes both
        // checks.
        if (mEtInput.getText().toString().equals("")) {
            ToastUtil.show(this, ToastUtil.WARDING_TOAST, "公司简称不能为空");
        } else if (mEtInput.getText().length() > 6) {
            ToastUtil.show(this, ToastUtil.WARDING_TOAST, "公司简称最多6个字");
        } else {
            Intent intent = new Intent();
            intent.putExtra("agent_company_name", mEtInput.getText().toString());
            setResult(RERESULT_CODE, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
