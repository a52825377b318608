/*
 * Tabs are TextViews that setTitles rebuilds, and onMeasure gives each one an equal share of the
 * width. The underline is drawn after the children from mLinePosition, which is a fractional page
 * index. setViewPager adds a listener that moves mLinePosition while the pager scrolls and calls
 * onPageSelected when it settles, and onPageSelected also recolours the tabs. Whether setTitles
 * comes before or after setViewPager, the current tab ends up highlighted.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;

/**
 * Row of tab titles, each 1/visibleChildCount of the width, with a line under the current one
 * that follows the pager while it scrolls. A tap on a title shows that page.
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#333333");

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private int mVisibleCount = 3;
    private float mLinePosition;
    private ViewPager mViewPager;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mLineHeight = DpUtil.dp2px(3);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.yellow));
    }

    public void setVisibleChildCount(int count) {
        // The count is clamped to at least 1, so onMeasure and dispatchDraw never divide by zero.
        mVisibleCount = Math.max(1, count);
        requestLayout();
    }

    public void setTitles(String[] titles) {
        removeAllViews();
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Each listener captures its own index. A tap moves the pager, and the pager's
            // onPageSelected callback then updates the highlight.
            tab.setOnClickListener(v -> {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // A width of 0 is only a placeholder here, because onMeasure writes the real tab width
            // before measuring.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        }
        // The highlight is applied to the new tabs from the rounded line position, so a line at
        // 1.6 in mid-scroll highlights tab 2.
        highlight(Math.round(mLinePosition));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left and positionOffset is its scrolled share from 0
                // to 1, so halfway from page 1 to page 2 gives 1.5 and the line sits between those
                // two tabs.
                mLinePosition = position + positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                ViewPagerIndicator.this.onPageSelected(position);
            }
        });
        // This syncs the line and the colours with the pager's current page straight away, since
        // the listener fires only when the page scrolls or changes.
        onPageSelected(viewPager.getCurrentItem());
    }

    /**
     * Marks the title at position as current; the pager itself is not moved.
     */
    public void onPageSelected(int position) {
        mLinePosition = position;
        highlight(position);
        invalidate();
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
                tab.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is split with integer division: 1080 px across 3 visible tabs gives 360 px
        // each. With more titles than visible slots, the tabs run past the right edge.
        int tabWidth = MeasureSpec.getSize(widthMeasureSpec) / mVisibleCount;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = tabWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) mVisibleCount;
        float lineWidth = tabWidth / 3;
        // The line is a third of a tab wide and centred in that tab: with 360 px tabs the line is
        // 120 px, and at position 1 its left edge is 360 + 120 = 480.
        float left = mLinePosition * tabWidth + (tabWidth - lineWidth) / 2;
        // The line runs along the bottom edge, mLineHeight tall, and is drawn after the children,
        // so it lies on top of them.
        canvas.drawRect(left, getHeight() - mLineHeight, left + lineWidth, getHeight(), mLinePaint);
    }
}
