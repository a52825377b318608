/*
 * One-method listener; implementers receive a chosen index through selectCityPosition.
 */
package com.welvaza.uclient.client.main.index.inter;

public interface Cityinterface {

    //回调方法，用来传递选中位置
    public void selectCityPosition(int position);

}
