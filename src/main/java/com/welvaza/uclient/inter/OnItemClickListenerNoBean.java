/*
 * Item click callback that carries only the clicked position.
 */
package com.welvaza.uclient.inter;

public interface OnItemClickListenerNoBean {
    void onItemClick(int position);
}
