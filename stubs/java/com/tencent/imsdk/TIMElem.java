// Stand-in for the Tencent IM SDK (v1 TIM* API): the IM service can't be had, so it is kept in memory in this process.
package com.tencent.imsdk;

/** One part of a message; its type tells which subclass it is. */
public class TIMElem {
    protected TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}
