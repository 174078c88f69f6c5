/*
 * Fills two lists from two server requests that share this screen as their listener.
 * onHttpRequestCompleted tells the answers apart by result type and builds the matching adapter on
 * the UI thread. Taps on apps from either list end in onClickAppItem(AppItem); taps on web
 * promotions open a page screen.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.control.gnpush.KuRingCordovaActivity;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.queryapppromotion.AppPromotion;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionRequest;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.ui.viewentity.adapter.AppListAdapter;
import com.iflytek.ui.viewentity.adapter.OnAppItemClickListener;
import com.iflytek.ui.viewentity.adapter.PromotionAdapter;
import com.iflytek.ui.viewentity.adapter.PromotionClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用推荐：上面是推广（queryapppromotion，先网页后应用），下面是推荐的应用（queryapplist）。点应用或其“下载”
 * 即把它加入下载队列，下载进度在通知栏；点网页即打开它。
 */
public class AppListActivity extends CustomBaseActivity implements HttpResponseListener, OnAppItemClickListener,
		PromotionClickListener {

	private ListView mListView;

	private AppListAdapter mAdapter;

	private ListView mPromotionListView;

	private PromotionAdapter mPromotionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list_page);
		mListView = (ListView) findViewById(R.id.app_list);
		mPromotionListView = (ListView) findViewById(R.id.app_promotion_list);
		// Both requests are in flight at once and may answer in either order; each answer fills
		// only its own list.
		HttpRequestSender.send(new QueryAppListRequest(), this, null, this);
		HttpRequestSender.send(new QueryAppPromotionRequest(), this, null, this);
	}

	@Override
	protected void onDestroy() {
		// An adapter exists only after its answer has arrived, so each release is guarded for a
		// screen that closes first.
		if (mAdapter != null) {
			mAdapter.releaseCacheListener();
		}
		if (mPromotionAdapter != null) {
			mPromotionAdapter.release();
		}
		super.onDestroy();
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestId) {
		// A null or failed answer is dropped, which leaves its list empty.
		if (result == null || !result.requestSuccess()) {
			return;
		}
		// The answer may arrive off the main thread, so the adapter work is posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result instanceof QueryAppPromotionResult) {
					showPromotions((QueryAppPromotionResult) result);
					return;
				}
				// Any answer that is not a promotion result is taken as the app list, and a new
				// adapter replaces any earlier one.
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
		// Promotion apps also reach this point through onClickDownload, so both lists share one
		// download path and one toast.
		KuRingManagerService.addDownloadTask(this, item);
		Toast.makeText(this, "该应用已加入下载队列", Toast.LENGTH_LONG).show();
	}

	/** 有 appid 的是应用，其余是网页。 */
	private void showPromotions(QueryAppPromotionResult result) {
		// For example, promotions with appids "7" and "" put the first into apps and the second
		// into webs, keeping server order within each list.
		List<AppPromotion> webs = new ArrayList<AppPromotion>();
		List<AppPromotion> apps = new ArrayList<AppPromotion>();
		if (result.lproms != null) {
			for (AppPromotion promotion : result.lproms) {
				(TextLayoutUtils.isBlank(promotion.appid) ? webs : apps).add(promotion);
			}
		}
		mPromotionAdapter = new PromotionAdapter(this, webs, apps, result, this);
		mPromotionListView.setAdapter(mPromotionAdapter);
	}

	@Override
	public void onClickAppItem(int index, AppPromotion app) {
		// This overload serves the promotion listener and reuses onClickDownload to turn the
		// promotion into an AppItem.
		onClickDownload(index, app);
	}

	@Override
	public void onClickWebItem(int index, AppPromotion app) {
		Intent intent = new Intent(this, KuRingCordovaActivity.class);
		intent.putExtra(KuRingCordovaActivity.LINK_URL, app.linkurl);
		intent.putExtra(KuRingCordovaActivity.TITLE, app.name);
		startActivity(intent);
	}

	@Override
	public void onClickDownload(int index, AppPromotion app) {
		// Only id, name and link are copied; the other AppItem fields keep their defaults.
		AppItem item = new AppItem();
		item.mAppId = app.appid;
		item.mAppName = app.name;
		item.mLinkUrl = app.linkurl;
		onClickAppItem(index, item);
	}
}
