/*
 * A reply type that adds no fields to Data's code, mesg and subCode.
 */
package com.welvaza.uclient.bean;

public class ContactBean extends Data {
}
