/*
 * An empty type with no fields; unlike the reply beans, it does not extend Data.
 */
package com.welvaza.uclient.bean;

public class ShareBean {
}
