/*
 * Horizontally scrolling tab strip that fills a LinearLayout with views from a TabAdapter, colours
 * the selected tab and smooth-scrolls it to the centre. A tab click or a layout change calls
 * selectTab, and a click also reports the index through TabCallBack. When an OnHScrollListener is
 * set, each scroll change records getScrollX and posts HANDLER_SCROLL to mHandler, which restarts
 * a 100 ms Timer. The Timer posts HANDLER_STOP once the recorded position has matched three times,
 * and the handler then stops the Timer and calls onStop.
 */
package com.welvaza.uclient.record.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SlidingTabView extends HorizontalScrollView {

    /**
     * 滑动停止定时消息，滑动状态消息
     */
    public static final int HANDLER_STOP = 0x01;
    public static final int HANDLER_SCROLL = 0x02;

    /**
     * 滑动状态监听
     */
    public interface OnHScrollListener {
        void onScroll(int scrollX);

        void onStop(int scrollX);
    }

    ;

    /**
     * Receives onScroll and onStop from mHandler; it is only set by setOnOnHScrollListener with a
     * non-null value.
     */
    private OnHScrollListener mListener;

    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    private int currentTab = 0;
    /**
     * Latest scroll offset written by the ViewTreeObserver callback and read by the Timer thread
     * and mHandler.
     */
    private int mScrollX;
    /**
     * Offset seen on the previous Timer tick; the Timer compares it with mScrollX to detect that
     * scrolling has stopped.
     */
    private int mOldSrollX;
    private int mCurrentPosition;
    private TabAdapter mAdapter = null;
    /**
     * Number of Timer ticks on which the offset matched; stopTimer resets it to 0.
     */
    private int count = 0;
    private TimerTask task = null;
    private Timer mTimer;
    private volatile boolean isTimer = false;
    /**
     * Created with no Looper argument, so it runs on the constructing thread's Looper and moves
     * Timer-thread events back to that thread before listeners are called.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_STOP:
                    stopTimer();
                    if (mListener != null) {
                        mListener.onStop(mScrollX);
                    }
                    break;
                case HANDLER_SCROLL:
                    startTimer();
                    if (mListener != null) {
                        mListener.onScroll(mScrollX);
                    }
                    break;
            }
        }
    };

    public SlidingTabView(Context context) {
        this(context, null);
    }

    public SlidingTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Context context;

    public SlidingTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        this.context = context;

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make Sure The Scrolling Container is Created
        setHorizontalFadingEdgeEnabled(false);
        // Single horizontal child of the scroll view; every tab is added to it, and selectTab
        // indexes tabs through its children.
        mContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mContainer.setBackgroundColor(Color.TRANSPARENT);
        mContainer.setLayoutParams(params);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    /**
     * 启动定时器，连续三次检测到滚动位置未变化时发送停止消息
     */
    private void startTimer() {
        if (isTimer) return;
        isTimer = true;
        // Cancels any existing Timer and resets count to 0 before a new Timer is scheduled.
        stopTimer();
        mTimer = new Timer();
        task = new TimerTask() {
            public void run() {
                if (mOldSrollX == mScrollX) {
                    count++;
                    if (count == 3) {
                        mHandler.sendEmptyMessage(HANDLER_STOP);
                    }
                } else {
                    mOldSrollX = mScrollX;
                }
            }
        };
        // First check runs at once, then every 100 ms: the first check moves mOldSrollX to the
        // current offset if it differs, and HANDLER_STOP follows on the third tick that finds the
        // offset unchanged.
        mTimer.schedule(task, 0, 100);
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        isTimer = false;
        count = 0;
        if (mTimer == null) return;
        if (task != null) task.cancel();
        mTimer.cancel();
        mTimer = null;
        task = null;
    }

    /**
     * 取消监听
     */
    private void unlistenerScroll() {
        if (mScrollChangedListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
            mScrollChangedListener = null;
        }
    }

    /**
     * 添加监听
     */
    public void setOnOnHScrollListener(OnHScrollListener scrollListener) {
        // A null listener only unregisters the scroll observer, so no further scroll messages are
        // posted.
        if (scrollListener != null) {
            mListener = scrollListener;
            listenerScroll();
        } else {
            unlistenerScroll();
        }
    }

    public void setAdapter(TabAdapter adapter, int tabNum) {
        mAdapter = adapter;
        this.tabNum = tabNum;
        if (mAdapter != null)
            initTabs();
    }

    public void setViewPage(int currentTab) {
        this.currentTab = currentTab;
        // Negative indexes store the value but do not rebuild the tabs.
        if (currentTab >= 0) {
            initTabs();
        }
    }

    public void initTabs() {

        // remove all tabs
        mContainer.removeAllViews();
        // Kept in step with mContainer's children so stale tab references are dropped on every
        // rebuild.
        mTabs.clear();

        if (mAdapter == null) {
            return;
        }

        // padding for tabs
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Add new tabs
        for (int i = 0; i < tabNum; i++) {

            // Setup Tab Layout params
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Get Tab View
            View tab = mAdapter.getView(i);

            if (i == 0) {
                // Half-screen side margins let the first and last tabs reach the centre; at 1080
                // px wide the first tab gets a 540 px left margin, and with tabNum 1 only this
                // branch runs, so there is no right margin.
                params.setMargins(width / 2, 0, 0, 0);
            } else if (i == tabNum - 1) {
                params.setMargins(40, 0, width / 2, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }

            mContainer.addView(tab, params);
            final int index = i;
            tab.setFocusable(true);
            // keeps a reference of each tab view
            mTabs.add(tab);

            tab.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCurrentPosition = index;
                    selectTab(index);
                    // The index is captured in a final local because the click listener needs a
                    // fixed value for each tab.
                    tabClick(index);
                }
            });
        }
    }

    private int tabNum;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Selection waits for a changed layout because centring needs measured widths and getLeft
        // values.
        if (changed) {
            mCurrentPosition = currentTab;
            selectTab(mCurrentPosition);
        }
    }

    /**
     * Highlights the tab at the given position and scrolls it to the center.
     *
     * @param position tab position
     */
    public void selectTab(int position) {
        int j = 0;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            // Enable or disable navigation view and update style
            // similar to activated state
            View cell = mContainer.getChildAt(i);
            // Every child must contain a TextView with id R.id.tabs, or the cast and setTextColor
            // call fail.
            if (position == j) {
                ((TextView) cell.findViewById(R.id.tabs)).setTextColor(context.getResources().getColor(R.color.white));
            } else {
                ((TextView) cell.findViewById(R.id.tabs)).setTextColor(context.getResources().getColor(R.color.record_second_color));
            }
            cell.setSelected(j == position);
            j++;
        }

        // Make sure the selected cell is positioned at center
        View tab = mContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int width = tab.getMeasuredWidth();
        // Centres the tab: left 600, view width 1080 and tab width 200 give 600 - 540 + 100 = 160.
        final int scrollPos = tab.getLeft() - getWidth() / 2 + width / 2;
        smoothScrollTo(scrollPos, getScrollY());
    }

    private TabCallBack tabCallBack;

    public void setTabCallBack(TabCallBack tabCallBack) {
        this.tabCallBack = tabCallBack;
    }

    public void tabClick(int position) {
        if (tabCallBack != null)
            tabCallBack.onPageSelected(position);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
    }

    /**
     * 监听滚动位置变化
     */
    private void listenerScroll() {
        // Removes any previous observer first, so repeated calls never register two callbacks.
        unlistenerScroll();
        mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                mScrollX = getScrollX();
                mHandler.sendEmptyMessage(HANDLER_SCROLL);
            }

        };
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    public interface TabCallBack {
        public void onPageSelected(int position);
    }

    /**
     * Holds each tab view added by initTabs.
     */
    private final ArrayList<View> mTabs = new ArrayList<View>();

    private final LinearLayout mContainer;
}
