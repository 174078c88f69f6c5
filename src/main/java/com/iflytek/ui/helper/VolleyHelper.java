package com.iflytek.ui.helper;

/**
 * Volley工具箱。
 */
public class VolleyHelper {
	/**
	 * 插入队列过滤器。
	 * @param queue
	 */
	public final static void applyAcceptAllFilter(com.android.volley.RequestQueue queue){
		// The filter answers true for every request, so every request in queue is cancelled.
		queue.cancelAll(AcceptAllRequestFilter.getInstance());
	}
}
