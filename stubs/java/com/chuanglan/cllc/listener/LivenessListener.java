// Stand-in for the ShanYan liveness SDK's LivenessListener: detection steps, then the verification result.
package com.chuanglan.cllc.listener;

import com.chuanglan.cllc.modle.CLLCImageResult;

public interface LivenessListener {

    void onLivenessDetect(int type, int stepNum, CLLCImageResult[] items);

    void startVerify();

    void verifyResult(int state, String msg);

    void detectTimeout();

    void detectInterrupt(int type);

    void onError(int errorCode, String message);
}
