/*
 * A reply type holding only Data's code, mesg and subCode.
 */
package com.welvaza.uclient.bean;

public class WidthDrawBean extends Data {
}
