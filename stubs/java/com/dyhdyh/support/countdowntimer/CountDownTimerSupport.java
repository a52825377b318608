// Stand-in for com.dyhdyh.support.countdowntimer (not served by Maven Central): a pausable countdown on the main thread.
package com.dyhdyh.support.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts millisInFuture down on the main thread, calling onTick every countDownInterval with the
 * time left and onFinish at zero. pause() keeps the time left for resume(); stop() ends the count
 * without onFinish; reset() brings the time left back to the full length.
 */
public class CountDownTimerSupport {

    private enum State { IDLE, RUNNING, PAUSED, FINISHED }

    private final long mMillisInFuture;
    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCountDownTimerListener mListener;
    private State mState = State.IDLE;
    private long mMillisLeft;
    private long mStopTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mStopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                mMillisLeft = 0;
                mState = State.FINISHED;
                if (mListener != null) mListener.onFinish();
                return;
            }
            mMillisLeft = left;
            if (mListener != null) mListener.onTick(left);
            mHandler.postDelayed(this, Math.min(mInterval, left));
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mInterval = countDownInterval;
        mMillisLeft = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    /** Starts the count from the time left; a finished count starts over. No effect while running. */
    public void start() {
        if (mState == State.RUNNING) return;
        if (mState == State.FINISHED || mMillisLeft <= 0) mMillisLeft = mMillisInFuture;
        run();
    }

    public void pause() {
        if (mState != State.RUNNING) return;
        mHandler.removeCallbacks(mTick);
        mMillisLeft = Math.max(0, mStopTime - SystemClock.elapsedRealtime());
        mState = State.PAUSED;
    }

    public void resume() {
        if (mState == State.PAUSED) run();
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
        if (mState == State.RUNNING) mMillisLeft = Math.max(0, mStopTime - SystemClock.elapsedRealtime());
        mState = State.FINISHED;
    }

    public void reset() {
        mHandler.removeCallbacks(mTick);
        mMillisLeft = mMillisInFuture;
        mState = State.IDLE;
    }

    private void run() {
        mState = State.RUNNING;
        mStopTime = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }
}
