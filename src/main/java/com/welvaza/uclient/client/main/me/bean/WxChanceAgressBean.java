/*
 * Response model whose data holds two WeChat account strings, the accepter's and the requester's.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;

public class WxChanceAgressBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String accepterWechatAccount;
        private String requesterWechatAccount;

        public String getAccepterWechatAccount() {
            return accepterWechatAccount;
        }

        public String getRequesterWechatAccount() {
            return requesterWechatAccount;
        }
    }
}
