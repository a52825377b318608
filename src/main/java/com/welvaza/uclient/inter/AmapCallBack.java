/*
 * Location result callback: either a location arrives or an error is reported without details.
 */
package com.welvaza.uclient.inter;

import com.amap.api.location.AMapLocation;

//高德回调
public interface AmapCallBack {

    public void ampCallBack(AMapLocation location);

    public void error();

}
