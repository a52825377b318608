// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by Maven Central in the support-library form.
package com.scwang.smartrefresh.layout.api;

/** Shown above the content while it is pulled down and while refreshing. */
public interface RefreshHeader extends RefreshInternal {
}
