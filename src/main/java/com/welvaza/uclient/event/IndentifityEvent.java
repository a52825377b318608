/*
 * Mutable holder of one indentifity string, set by the constructor and replaceable later through
 * its setter.
 */
package com.welvaza.uclient.event;

public class IndentifityEvent {
    private String indentifity;

    public String getIndentifity() {
        return indentifity;
    }

    public void setIndentifity(String indentifity) {
        this.indentifity = indentifity;
    }

    public IndentifityEvent(String indentifity) {
        this.indentifity = indentifity;
    }

}
