/*
 * Marks an appId as recorded in DownloadManager once the download-count request succeeds, which
 * stops enqueue from reporting it again. An error writes no record, so the next enqueue reports
 * once more.
 */
package com.iflytek.http.appdownload;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;

class AppRecordCallback implements HttpResponseListener {
	final DownloadManager manager;
	final String appId;

	AppRecordCallback(DownloadManager manager, String appId) {
		this.manager = manager;
		this.appId = appId;
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		if (result != null && result.requestSuccess()) {
			this.manager.recordDownload(appId);
		}
	}

	@Override
	public void onHttpRequestError(int requestId, int errorCode, String description) {
		
	}

}
