/*
 * A selectable option. Name and value are fixed at construction; only the select flag can change
 * afterwards, through setSelect.
 */
package com.welvaza.uclient.client.main.index.bean;

public class JjsBean {

    private String name;
    private String value;
    private boolean select;

    public JjsBean(String name, String value, boolean select) {
        this.name = name;
        this.value = value;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
