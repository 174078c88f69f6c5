/*
 * Receives an SMS body and sender address and answers whether SmsContentObserver should treat the
 * message as intercepted.
 */
package com.iflytek.utility;

public interface SmsInterceptor {

	boolean shouldIntercept(String body, String address);
}
