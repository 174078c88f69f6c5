/*
 * Each opening request ends in exactly one of three outcomes: success, colour-ring membership
 * needed first, or an error text.
 */
package com.iflytek.ui.bussness;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * 开通业务请求的结果，在主线程回调。ringRegType：1 彩铃，2 DIY彩铃，3 两者。
 */
public interface OnBussnessListener {
	void onDiyRingtoneSuccess(int ringRegType, ProtocolRequest request, BaseResult result);

	void onNeedRegRingtoneUser(int ringRegType, String errCode);

	void onDiyTipError(String error);
}
