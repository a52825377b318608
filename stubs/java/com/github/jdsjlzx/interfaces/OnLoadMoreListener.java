// Stand-in for LRecyclerView (com.github.jdsjlzx), not served by Maven Central: a RecyclerView with pull-to-refresh and load-more.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
