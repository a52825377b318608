/*
 * Item click callback that carries the clicked item and its position.
 */
package com.welvaza.uclient.inter;

public interface OnItemClickListener<T> {

    void onItemClick(T t,int position);
}
