/*
 * A reply type that carries only Data's code, mesg and subCode.
 */
package com.welvaza.uclient.bean;

public class HotBean extends Data {
}
