/*
 * Makes a ViewPager whose height follows the current page's content rather than a fixed size.
 * onMeasure measures normally, measures the current page's view with unlimited height, then
 * measures itself again at exactly that height.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ContentViewPager extends ViewPager {

    public ContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取ViewPager当前位置的View视图
        View view = ((Fragment) getAdapter().instantiateItem(this, getCurrentItem())).getView();

        // If the fragment has no view yet, height stays 0 and the pager is measured zero pixels
        // high.
        int height = 0;
        if (view != null) {
            //调用measure，通知view此时位置change，这样更新视图时，不会把该view视图排除在外，才能动态改变ViewPager高度
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // 取得合适的高度
            height = view.getMeasuredHeight();
        }
        //重新测量，设置测量规则，并设置重新设置ViewPager高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
