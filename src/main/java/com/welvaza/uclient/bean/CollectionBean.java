/*
 * A reply with no body of its own; only Data's code, mesg and subCode are read.
 */
package com.welvaza.uclient.bean;

public class CollectionBean extends Data {
}
