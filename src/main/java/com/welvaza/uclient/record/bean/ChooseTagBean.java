/*
 * Serializable holder of a tag text and a boolean status. Only the status can change after
 * construction.
 */
package com.welvaza.uclient.record.bean;

import java.io.Serializable;

public class ChooseTagBean implements Serializable {

    private String content;
    private boolean status;

    public ChooseTagBean(String content, boolean status) {
        this.content = content;
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
