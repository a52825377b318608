/*
 * Same shape as OssBean under a name of its own, adding no fields.
 */
package com.welvaza.uclient.agent.main.index.bean;

import com.welvaza.uclient.client.main.me.bean.OssBean;

public class HxtOrAquarterOssBean extends OssBean {
}
