// Stand-in for LRecyclerView (com.github.jdsjlzx), not served by Maven Central: a RecyclerView with pull-to-refresh and load-more.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position is the row's position in the wrapped adapter. */
    void onItemClick(View view, int position);
}
