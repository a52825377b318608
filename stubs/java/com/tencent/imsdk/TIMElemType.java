// Stand-in for the Tencent IM SDK (v1 TIM* API): the IM service can't be had, so it is kept in memory in this process.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Custom
}
