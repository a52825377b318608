/*
 * Carries no data, so only its type tells subscribers anything.
 */
package com.tencent.qcloud.tim.uikit.event;

public class BdWxNumEvent {
}
