/*
 * Same selectPosition(int) shape as MetroLineSelectterface, declared as a distinct type.
 */
package com.welvaza.uclient.client.main.index.inter;

public interface ScreenPositionInterface {
    //回调方法，用来传递选中位置
    public void selectPosition(int position);
}
