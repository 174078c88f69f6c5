package com.iflytek.ui.helper;

/**
 * Volley工具箱。
 */
public class VolleyHelper {
	/**
	 * 插入队列过滤器。
	 * @param queue
	 */
	public final static void applyAcceptAllFilter(com.android.volley.m queue){
		// Installs the filter that answers true for every request through queue.a.
		queue.a(AcceptAllRequestFilter.getInstance());
	}
}
