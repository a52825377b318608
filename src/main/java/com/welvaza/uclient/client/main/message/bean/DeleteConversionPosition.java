/*
 * Holder of one id string, set only in the constructor and read through getId.
 */
package com.welvaza.uclient.client.main.message.bean;

public class DeleteConversionPosition {

    private String id;

    public DeleteConversionPosition(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
