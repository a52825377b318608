/*
 * Edits the user's WeChat ID. It shows the value passed in the "wxnum" extra, or a "未填写" hint when
 * there is none, and lets the user clear the field. On save it checks the trimmed text and returns
 * it under "wxnum" with result code WX_CODE before finishing; invalid input only shows a warning
 * toast.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.util.LastInputEditText;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.util.regex.Pattern;

public class UpdateWxActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the result code for setResult; as a static int it starts at 0.
     */
    public static int WX_CODE;
    private TextView mTitle;
    private LastInputEditText mEtInput;
    /**
     * Starts empty, so the equality check in main() is made on a non-null value.
     */
    private String wxNum="";
    private ImageView mDelete;
    private TextView mTvBc;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updata_wx;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        findViewById(R.id.rl_left).setOnClickListener(this);
        mTitle= (TextView) findViewById(R.id.tv_title);
        mEtInput= (LastInputEditText) findViewById(R.id.et_nickname);
        mDelete=(ImageView)findViewById(R.id.iv_delete);
        mDelete.setOnClickListener(this);
        mTitle.setText("填写微信号");
        mTvBc= (TextView) findViewById(R.id.tv_confirm);
        mTvBc.setOnClickListener(this);
        mTvBc.setText("保存");
        mTvBc.setVisibility(View.VISIBLE);
        // The null check keeps wxNum at "" when the extra is absent.
        if(getIntent().getStringExtra("wxnum")!=null){
            wxNum=getIntent().getStringExtra("wxnum");
        }
        if(wxNum.equals("")){
                mEtInput.setHint("未填写");
        }else{
            mEtInput.setText(wxNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.tv_confirm:
                // Validated on the trimmed text, e.g. "ab_12" passes, while "" (fewer than one
                // character) and "a b" (space) fail.
                if(isWeixin(mEtInput.getText().toString().trim())){
                    Intent intent=new Intent();
                    intent.putExtra("wxnum",mEtInput.getText().toString().trim());
                    setResult(WX_CODE,intent);
                    finish();
                }else {
                    ToastUtil.show(this,ToastUtil.WARDING_TOAST,"微信号格式不正确");
                }
                break;
            // Only clears the field; nothing is returned to the caller until save is tapped.
            case R.id.iv_delete:
                mEtInput.setText("");
                break;
        }
    }

    /**
     * 是否是微信号
     */
    public boolean isWeixin(String wx){
        // 1 到 20 位字母、数字、- 或 _
        return Pattern.compile("[a-zA-Z0-9\\-_]{1,20}").matcher(wx).matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
