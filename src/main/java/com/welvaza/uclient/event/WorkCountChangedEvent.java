/*
 * Class whose body holds only one private int field, mWorkCount.
 */
package com.welvaza.uclient.event;

public class WorkCountChangedEvent {
    private int mWorkCount;

}
