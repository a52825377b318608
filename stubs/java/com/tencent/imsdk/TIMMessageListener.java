// Stand-in for the Tencent IM SDK (v1 TIM* API): the IM service can't be had, so it is kept in memory in this process.
package com.tencent.imsdk;

import java.util.List;

/** Told on the main thread of each message stored in the in-memory service. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
