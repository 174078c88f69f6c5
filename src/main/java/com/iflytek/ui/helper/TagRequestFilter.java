/*
 * Matches queued requests whose tag holds a given integer value.
 */
package com.iflytek.ui.helper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * 按请求的整数tag过滤请求。RequestQueue.cancelAll(Object)用==比较tag，而大于127的整数每次装箱都是
 * 新对象，所以按数值取消请求要用这个过滤器。
 */
public final class TagRequestFilter implements RequestQueue.RequestFilter {

	private final Integer tag;

	public TagRequestFilter(int tag) {
		this.tag = tag;
	}

	public boolean apply(Request<?> request) {
		// Integer.equals compares numeric values; a null or non-Integer tag gives false.
		return tag.equals(request.getTag());
	}
}
