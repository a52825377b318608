/*
 * Reply bean with no fields of its own; only code, mesg and subCode are kept.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;

public class SubmitFormBean extends Data {
}
