// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by Maven Central in the support-library form.
package com.scwang.smartrefresh.layout.api;

/** Shown below the content while it is pulled up and while loading more. */
public interface RefreshFooter extends RefreshInternal {
}
