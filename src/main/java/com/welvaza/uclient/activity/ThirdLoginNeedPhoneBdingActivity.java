/*
 * Collects a phone number to bind after a third-party login and forwards it to the
 * verification-code screen, together with the unionid received from the caller. The number is
 * checked with isMobileNO only when the get-code text is tapped; typing merely recolors that text.
 * The agreement links open web pages under HttpUrls.WAPHOST.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述： 第三方登录后需要绑定手机号码，才能完成登录
 */

public class ThirdLoginNeedPhoneBdingActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvHqyzm;
    private EditText mEtPhone;
    private TextView mTvFwxy, mTvYszc;
    /**
     * Third-party id received through forwardThirdLoginNeedPhoneBdingActivity and passed on
     * unchanged to the verification screen.
     */
    private String unionid;
    public static void forwardThirdLoginNeedPhoneBdingActivity(Activity mContext, String id){
        Intent intent = new Intent(mContext, ThirdLoginNeedPhoneBdingActivity.class);
        intent.putExtra("unionid", id);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_fwxy:
                WebViewActivity.launch(ThirdLoginNeedPhoneBdingActivity.this,"服务协议", HttpUrls.WAPHOST + "/about/user_agreement");
                break;
            case R.id.tv_yszc1:
            case R.id.tv_yszc_2:
                WebViewActivity.launch(ThirdLoginNeedPhoneBdingActivity.this,"隐私协议",HttpUrls.WAPHOST + "/about/privacy_agreement");
                break;
            case R.id.tv_hqyzm:
                // FastClick suppresses repeated taps in quick succession.
                if (!FastClick.isFastClick()) {
                    // The check runs on the untrimmed text, so a number with surrounding spaces is
                    // rejected; the forwarded value is trimmed.
                    if (!isMobileNO(mEtPhone.getText().toString())) {
                        ToastUtil.show(this, ToastUtil.WARDING_TOAST, "手机号格式不正确");
                        return;
                    }
                    VerificationPhoneCodeActivity.forWardVerficationCodeActivity(ThirdLoginNeedPhoneBdingActivity.this, mEtPhone.getText().toString().trim(), unionid);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_login_bd;
    }

    @Override
    protected void main() {
        super.main();
        unionid = getIntent().getStringExtra("unionid");
        findViewById(R.id.tv_fwxy).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_yszc1).setOnClickListener(this);
        findViewById(R.id.tv_yszc_2).setOnClickListener(this);
        mEtPhone = (EditText) findViewById(R.id.et_input_phone_num);
        mTvHqyzm = (TextView) findViewById(R.id.tv_hqyzm);
        mTvHqyzm.setOnClickListener(this);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters turns the get-code text black, and any other length uses
                // the muted color. This is visual only and does not block taps.
                if (s.length() == 11) {
                    mTvHqyzm.setTextColor(getResources().getColor(R.color.black));
                } else {
                    mTvHqyzm.setTextColor(getResources().getColor(R.color.publish_text_color));
                }
            }
        });

        mTvFwxy = (TextView) findViewById(R.id.tv_fwxy);
        mTvYszc = (TextView) findViewById(R.id.tv_yszc1);
        // The service agreement link shows the agreement name inside 《》; the privacy text is set
        // from its own string.
        mTvFwxy.setText("《"+getString(R.string.qmyjyhfwxy)+"》");
        mTvYszc.setText(getString(R.string.qmyjy));

    }

    /***
     * 验证手机号
     */

    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 1: a 1 followed by ten digits matches, while ten
        // digits in total or a leading 2 fails. The input must not be null.
        Pattern pattern = Pattern.compile("^((1))\\d{10}$");
        Matcher matcher = pattern.matcher(mobiles);
        // matches() is evaluated again on return and gives the same result.
        System.out.println(matcher.matches() + "---");
        return matcher.matches();
    }

    @Override
    public void onBackPressed() {
        // Only the default back behaviour; the close icon routes here.
        super.onBackPressed();
    }
}
