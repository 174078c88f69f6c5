/*
 * Lets a caller adjust HttpParams after SimpleHttpInputStream sets its defaults.
 */
package com.iflytek.http.apache;

import org.apache.http.params.HttpParams;

public interface HttpProxyStrategy {
	public void configure(HttpParams params);
}
