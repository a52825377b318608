/*
 * Runs a countdown on a TextView: each tick disables clicks and shows the remaining seconds in
 * gray, and the finish shows the retry label in yellow and enables clicks again.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.welvaza.uclient.R;

/**
 *	计时器
 *	构造方法中参数一：context
 *	参数二：TextView
 *	参数三：总时长（毫秒）
 *	参数四：间隔（毫秒）
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    private Context context;
    private boolean is;

    public CountDownTimerUtils(Context context,TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 59,400 ms left shows 59秒.
        mTextView.setText(millisUntilFinished / 1000 + "秒");
        mTextView.setTextColor(context.getResources().getColor(R.color.text_color_gray));
    }

    @Override
    public void onFinish() {	//计时完毕时触发
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
        mTextView.setTextColor(context.getResources().getColor(R.color.yellow));
    }
}
