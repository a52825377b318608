/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.welvaza.uclient.event;

public class PaySuccessEvent {
}
