/*
 * Carries an int type (0 from the no-argument constructor, otherwise whatever is passed, such as
 * TYPE_EDIT_PROFILE) and a needFresh flag that starts true until setNeedFresh changes it.
 */
package com.welvaza.uclient.event;

public class NeedRefreshEvent {

    public static final int TYPE_EDIT_PROFILE = 1;

    private int type;
    private boolean needFresh = true;

    public NeedRefreshEvent() {

    }

    public NeedRefreshEvent(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isNeedFresh() {
        return needFresh;
    }

    public void setNeedFresh(boolean needFresh) {
        this.needFresh = needFresh;
    }
}
