/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.tencent.qcloud.tim.uikit.event;

public class PostPhoneEvent {
}
