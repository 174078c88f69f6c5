/*
 * Builds an OpenRingRequest from the caller, the type and the channel, then sends it. The answer
 * is posted to the main thread and sorted there into exactly one listener callback. A transport
 * error takes the same path as a null result. If no listener was set when the request was sent,
 * the answer is dropped.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.openring.OpenRingRequest;

/**
 * 发送开通业务请求（openring，收费业务），把结果交给监听者（主线程）；需先成为彩铃用户时（NEED_RING_USER）交给
 * onNeedRegRingtoneUser。
 */
public class OpenRingHandler {

	/** The answer to a DIY order from a caller who must first be a colour-ring user. */
	private static final String NEED_RING_USER = "3002";

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread the HTTP layer
	 * answers on.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnBussnessListener listener;

	public void setListener(OnBussnessListener listener) {
		this.listener = listener;
	}

	/**
	 * @param cpno 计费渠道号：0001 普通，0002 免流量
	 */
	public void openBusiness(Activity activity, String caller, String userId, final int ringRegType, String cpno,
			String extra) {
		// The listener is captured at send time, so a later setListener does not redirect an
		// answer already in flight.
		final OnBussnessListener resultListener = listener;
		final OpenRingRequest request = new OpenRingRequest(caller, ringRegType, cpno);
		HttpRequestSender.send(request, new HttpResponseListener() {
			@Override
			public void onHttpRequestCompleted(final BaseResult result, int requestId) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (resultListener == null) {
							return;
						}
						// The checks run in order: success first, then code 3002, then everything
						// else, including null. For example, a failed answer with code 3002 goes
						// to onNeedRegRingtoneUser, while any other code goes to onDiyTipError
						// with the server's description.
						if (result != null && result.requestSuccess()) {
							resultListener.onDiyRingtoneSuccess(ringRegType, request, result);
						} else if (result != null && NEED_RING_USER.equals(result.getReturnCode())) {
							resultListener.onNeedRegRingtoneUser(ringRegType, result.getReturnCode());
						} else {
							resultListener.onDiyTipError(result != null ? result.getReturnDesc() : "网络请求失败，请稍后再试");
						}
					}
				});
			}

			@Override
			public void onHttpRequestError(int requestId, int errorCode, final String description) {
				// Reusing the completed path with null means an error shows the fixed
				// network-failure text, and the transport's description is not used.
				onHttpRequestCompleted(null, requestId);
			}
		}, request.getPostContent(), activity);
	}
}
