/*
 * Answers true for every Volley request. One instance is created lazily and shared, so a cancelAll
 * call with this filter matches the whole queue.
 */
package com.iflytek.ui.helper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * 接收全部请求的请求过滤器。
 */
final class AcceptAllRequestFilter implements RequestQueue.RequestFilter {
	/**
	 * 实体对象
	 */
	private static AcceptAllRequestFilter instance;
	
	/**
	 * 私有化构造器
	 */
	private AcceptAllRequestFilter(){
		
	}
	
	/**
	 * 获取实体对象。
	 * @return
	 */
	public final static AcceptAllRequestFilter getInstance(){
		if(instance == null){
			instance = new AcceptAllRequestFilter();
		}
		return instance;
	}

	public boolean apply(Request<?> request) {
		// Returning true without looking at the request makes the filter match any request,
		// whatever its tag or state.
		return true;
	}
	
}
