/*
 * Receives the HTTP status when SimpleHttpInputStream gets neither 200 nor 206.
 */
package com.iflytek.http.apache;

public interface HttpClientErrorListener {
	
	public void onStatusError(int statusCode);
	
}
