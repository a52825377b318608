/*
 * Reply bean that adds no fields, carrying only Data's code, mesg and subCode.
 */
package com.welvaza.uclient.bean;

public class ShopEditBean extends Data {
}
