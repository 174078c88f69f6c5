/*
 * Sends protocol requests through HttpRequestSender and wraps each listener in a RequestRelay.
 * Each relay is tracked in pending until it answers. Results therefore arrive on the handler's
 * thread, and cancelAll can stop every request still listed.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Handler;

import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.ProtocolRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用级的请求发送者：经HttpRequestSender发出请求，结果在handler所在线程回调，
 * 应用退出时cancelAll取消未完成的请求。
 */
public class RequestSender {

	final Handler handler;
	final List<RequestRelay> pending = new ArrayList<RequestRelay>();

	public RequestSender(Handler handler) {
		this.handler = handler;
	}

	/**
	 * @param context 用于判断网络类型，可为null
	 * @param postContent 请求内容，为null时由请求自己生成
	 */
	public void send(ProtocolRequest request, Context context, String postContent, HttpResponseListener listener) {
		RequestRelay relay = new RequestRelay(this, listener);
		synchronized (pending) {
			// The relay is listed before the request starts, so a fast response can still find it
			// and remove it.
			pending.add(relay);
		}
		// The returned request is kept on the relay so that cancel can stop it.
		relay.request = HttpRequestSender.send(request, relay, postContent, context);
	}

	/**
	 * 取消所有未完成的请求，之后不再回调
	 */
	public void cancelAll() {
		synchronized (pending) {
			for (RequestRelay relay : pending) {
				relay.cancel();
			}
			pending.clear();
		}
	}
}
