/*
 * Row callbacks for a list: the row click, the message action and the phone action.
 */
package com.welvaza.uclient.inter;

public interface MsgPhoneAdapterOnclik {

    void onClick(int position);
    void sendMessage(int position);
    void sendPhone(int position);
}
