/*
 * Registers a receiver for two push-receiver actions in onCreate and unregisters it in onDestroy.
 * Screen creation and each matching broadcast send one querysyspushmsg request. A successful
 * answer replaces the list adapter on the UI thread, while a failed or errored request leaves the
 * current list as it is. Tapping an item builds a push-shaped GNPushMessage from it and passes it
 * to the push helpers.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.control.gnpush.GNPushMessage;
import com.iflytek.control.gnpush.GNPushReceiver;
import com.iflytek.control.gnpush.PushMessageHelper;
import com.iflytek.control.gnpush.PushMsgShowHelper;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgRequest;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult.BaiduSystemPushMessageWrapper;
import com.iflytek.ui.viewentity.adapter.SystemMessageAdapter;
import com.iflytek.ui.viewentity.adapter.SystemMessageItemListener;

/**
 * 系统消息：服务器上的消息（querysyspushmsg）列表。收到新推送或有消息被读过时重新查询；点一条即记为已读，
 * 有链接的打开其网页。
 */
public class SystemMessageActivity extends CustomBaseActivity implements HttpResponseListener, SystemMessageItemListener {

	private ListView mListView;

	/**
	 * The intent's contents are ignored; any matching broadcast triggers a full re-query.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			query();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_page);
		mListView = (ListView) findViewById(R.id.system_message_list);
		IntentFilter filter = new IntentFilter(GNPushReceiver.action(GNPushReceiver.ACTION_RECV_SYSTEM_MESSAGE));
		filter.addAction(GNPushReceiver.action(GNPushReceiver.ACTION_REMOVE_SYSTEM_MESSAGE));
		// From Android 13 a receiver registered at runtime must say whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		query();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the destroyed activity would leak
		// its receiver.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void query() {
		HttpRequestSender.send(new QuerySysPushMsgRequest(), this, null, this);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestId) {
		if (result == null || !result.requestSuccess()) {
			return;
		}
		// Views may only be touched on the UI thread, so the adapter swap is posted there whatever
		// thread delivered the result.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each answer builds a new adapter from the whole list instead of updating the old
				// one.
				mListView.setAdapter(new SystemMessageAdapter(((QuerySysPushMsgResult) result).getMsgList(),
						SystemMessageActivity.this, SystemMessageActivity.this));
			}
		});
	}

	/**
	 * Errors are dropped on purpose here, so the list already on screen stays.
	 */
	@Override
	public void onHttpRequestError(int requestId, int errorCode, String description) {
	}

	/** 把列表里的消息当作一条通知栏消息（推送的格式）交给推送的打开流程。 */
	@Override
	public void onClickSystemMessageItem(int pos, BaiduSystemPushMessageWrapper msg) {
		// The custom_content carries the message type, subtype and this message's id. A link is
		// added under "b" only when the message has a URL.
		JSONObject custom = new JSONObject().fluentPut("mt", GNPushMessage.MT_SYSTEM_NOTIFICATION)
				.fluentPut("mst", GNPushMessage.MST_ACT_MESSAGE).fluentPut("id", msg.mId);
		if (msg.mUrl != null) {
			custom.put("b", new JSONObject().fluentPut("u", msg.mUrl));
		}
		GNPushMessage message = new GNPushMessage(new JSONObject().fluentPut("title", msg.getTitle())
				.fluentPut("description", msg.getDescription()).fluentPut("custom_content", custom));
		// Runs before enterMsgPage, using the id read back from the built message.
		PushMessageHelper.onGotoTargetActivity(this, message.mID);
		PushMsgShowHelper.enterMsgPage(this, message);
	}
}
