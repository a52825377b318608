/*
 * A reply type with nothing beyond Data's code, mesg and subCode.
 */
package com.welvaza.uclient.bean;

public class DeleteBean extends Data {
}
