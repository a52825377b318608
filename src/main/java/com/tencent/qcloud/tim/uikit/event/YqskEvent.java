/*
 * Has no fields, so subscribers react to its type alone.
 */
package com.tencent.qcloud.tim.uikit.event;

public class YqskEvent {
}
