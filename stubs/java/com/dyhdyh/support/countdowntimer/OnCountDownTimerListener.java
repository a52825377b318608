// Stand-in for com.dyhdyh.support.countdowntimer (not served by Maven Central): a pausable countdown on the main thread.
package com.dyhdyh.support.countdowntimer;

public interface OnCountDownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();
}
