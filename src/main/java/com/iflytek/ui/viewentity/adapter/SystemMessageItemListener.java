/*
 * Receives the position and message of a tapped system message row from
 * SystemMessageClickListener.
 */
package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult.BaiduSystemPushMessageWrapper;

public interface SystemMessageItemListener {
	public void onClickSystemMessageItem(int pos, BaiduSystemPushMessageWrapper msg);
}
