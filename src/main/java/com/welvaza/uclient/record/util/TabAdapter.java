package com.welvaza.uclient.record.util;

import android.view.View;

/**
 * Supplies the tab view for each index when SlidingTabView rebuilds its tabs.
 */
public interface TabAdapter {
    View getView(int position);
}
