/*
 * A reply type with no fields beyond Data's code, mesg and subCode.
 */
package com.welvaza.uclient.client.main.find.bean;

import com.welvaza.uclient.bean.Data;

public class FindAttionBean extends Data {
}
