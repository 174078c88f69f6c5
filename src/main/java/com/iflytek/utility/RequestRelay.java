/*
 * Sits between HttpRequestSender and the caller's listener for one request. On completion or error
 * it removes itself from the sender's pending list and, unless it was cancelled, posts the
 * callback to the sender's handler.
 */
package com.iflytek.utility;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpResponseListener;

/**
 * 把一个请求的结果从工作线程转到RequestSender的handler线程。
 */
class RequestRelay implements HttpResponseListener {

	final RequestSender sender;
	final HttpResponseListener listener;
	/**
	 * Set by RequestSender.send only after HttpRequestSender.send returns, and read by cancel on
	 * another thread. While it is still null, cancel can only set the flag.
	 */
	volatile HttpRequest request;
	private volatile boolean cancelled = false;

	RequestRelay(RequestSender sender, HttpResponseListener listener) {
		this.sender = sender;
		this.listener = listener;
	}

	void cancel() {
		cancelled = true;
		if (request != null) {
			request.cancel();
		}
	}

	private boolean finish() {
		synchronized (sender.pending) {
			sender.pending.remove(this);
		}
		// The relay is removed from pending whether or not it was cancelled; the callback is
		// posted only when this returns true.
		return !cancelled && listener != null;
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestId) {
		if (finish()) {
			sender.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onHttpRequestCompleted(result, requestId);
				}
			});
		}
	}

	@Override
	public void onHttpRequestError(final int requestId, final int errorCode, final String msg) {
		if (finish()) {
			sender.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onHttpRequestError(requestId, errorCode, msg);
				}
			});
		}
	}
}
