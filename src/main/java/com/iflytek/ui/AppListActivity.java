package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.ui.viewentity.adapter.AppListAdapter;
import com.iflytek.ui.viewentity.adapter.OnAppItemClickListener;

/**
 * 应用推荐：服务器推荐的应用（queryapplist）；点一个应用即把它加入下载队列，下载进度在通知栏。
 */
public class AppListActivity extends Activity implements HttpResponseListener, OnAppItemClickListener {

	private ListView mListView;

	private AppListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list_page);
		mListView = (ListView) findViewById(R.id.app_list);
		HttpRequestSender.send(new QueryAppListRequest(), this, null, this);
	}

	@Override
	protected void onDestroy() {
		if (mAdapter != null) {
			mAdapter.releaseCacheListener();
		}
		super.onDestroy();
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestId) {
		if (result == null || !result.requestSuccess()) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter = new AppListAdapter(AppListActivity.this, ((QueryAppListResult) result).getAppList(),
						AppListActivity.this);
				mListView.setAdapter(mAdapter);
			}
		});
	}

	@Override
	public void onHttpRequestError(int requestId, int errorCode, String description) {
	}

	@Override
	public void onClickAppItem(int position, AppItem item) {
		KuRingManagerService.addDownloadTask(this, item);
		Toast.makeText(this, "该应用已加入下载队列", Toast.LENGTH_LONG).show();
	}
}
