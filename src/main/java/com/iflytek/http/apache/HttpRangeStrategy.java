/*
 * Puts a range value such as bytes=0-99 onto an outgoing request.
 */
package com.iflytek.http.apache;

import org.apache.http.client.methods.HttpUriRequest;

public interface HttpRangeStrategy {

	public boolean applyRange(HttpUriRequest request, String value);
}
