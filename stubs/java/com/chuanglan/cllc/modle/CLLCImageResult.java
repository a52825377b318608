// Stand-in for the ShanYan liveness SDK's CLLCImageResult: a face picture taken during detection.
package com.chuanglan.cllc.modle;

public class CLLCImageResult {

    public final byte[] image;

    public CLLCImageResult(byte[] image) {
        this.image = image;
    }
}
