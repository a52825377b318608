// Stand-in for Banner 1.4 (com.youth.banner), not served by Maven Central in this API: a paging image carousel.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page transition classes for Banner.setBannerAnimation. */
public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /** Plain sliding: each page is shown as laid out, fully opaque. */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
        }
    }
}
