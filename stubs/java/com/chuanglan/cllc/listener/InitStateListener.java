// Stand-in for the ShanYan liveness SDK's InitStateListener (1000 = ready).
package com.chuanglan.cllc.listener;

public interface InitStateListener {
    void getInitStatus(int code, String result);
}
