// Stand-in for Banner 1.4 (com.youth.banner), not served by Maven Central in this API: a paging image carousel.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the index of the clicked image in the list given to setImages. */
    void OnBannerClick(int position);
}
