// Stand-in for the Tencent IM SDK (v1 TIM* API): the IM service can't be had, so it is kept in memory in this process.
package com.tencent.imsdk;

/** Carries the app's own payload (JSON bytes in this app). */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }
}
