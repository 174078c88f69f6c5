/*
 * Item whose audio URL comes from a text-to-speech request. The constructor fills in a
 * DiyRingTTSRequest, and resolve() sends it with this item as listener. On success the completion
 * callbacks pass the URL, with its host replaced by FreeFlowHelper, to notifyResult with code 0;
 * on failure they report -1 with a message. The URL callback gets the unreplaced URL first.
 * getPath() returns null until a request succeeds, and cancel() also cancels the HTTP task.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayableItem.PlayableItemType;
import com.iflytek.player.PlayerType;
import com.iflytek.player.ResultCallback;
import com.iflytek.player.UriItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NetworkUtils;

public class TtsItem extends UriItem implements HttpResponseListener {

	private DiyRingTTSRequest ttsRequest = null;
	private HttpRequest httpTask = null;
	private String audioUrl = null;
	/**
	 * Set only in resolve(); until then isWapNetwork returns true and error messages are null.
	 */
	private Context context;
	private UrlCallback callback;

	public TtsItem(String text, String ct, String speed, String volume, String gid,
			UrlCallback callback) {
		super(gid);
		ttsRequest = new DiyRingTTSRequest();
		ttsRequest.setShowProgress(false);
		ttsRequest.setText(text);
		ttsRequest.setCt(ct);
		ttsRequest.setSpeed(speed);
		ttsRequest.setVolume(volume);
		this.callback = callback;
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_TTS;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeTTS;
	}

	@Override
	public boolean useProxy() {
		return true;
	}

	/**
	 * Any network type other than "Wifi", ignoring case and surrounding spaces, counts as WAP; a
	 * null type counts as Wifi.
	 */
	@Override
	public boolean isWapNetwork() {
		if (context == null) {
			return true;
		} else {
			String thisNet = NetworkUtils.getNetworkType(context);
			if (thisNet == null) {
				thisNet = "Wifi";
			}
			thisNet = thisNet.trim();
			if ("Wifi".equalsIgnoreCase(thisNet)) {
				return false;
			} else {
				return true;
			}
		}
	}

	@Override
	public void resolve(Context context, ResultCallback callback) {
		// The application instance is used for the superclass and for later resource lookups,
		// while the caller's context goes to the request sender.
		super.resolve(MyApplication.getInstance(), callback);
		this.context = MyApplication.getInstance();
		if(ttsRequest != null){
			httpTask = HttpRequestSender.send(ttsRequest, this, ttsRequest.getPostContent(), context);
		}
		
	}

	/**
	 * 比较TtsItem，两者的请求URL相同返回相同。
	 */
	@Override
	public boolean isSameItem(PlayableItem item) {
		boolean ret = false;
		do {
			if (item == null) {
				break;
			}
			if (!(item instanceof TtsItem)) {
				break;
			}
			ret = this.ttsRequest.getUrl().equalsIgnoreCase(
					((TtsItem) item).ttsRequest.getUrl());
		} while (false);
		return ret;
	}

	@Override
	public void cancel() {
		super.cancel();
		if(httpTask != null){
			httpTask.cancel();
		}

	}

	@Override
	public void onHttpRequestError(int taskID, int errorID, String returnDesc) {
		// 请求网络出错，通知播放器无 URL。
		notifyResult(null, -1, context != null ? context.getString(R.string.network_exception_retry_later) : null);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int taskID) {
		// 网络请求成功返回
		// 返回结果为空，提示网络错误
		if (result == null) {
			notifyResult(null, -1, context != null ? context
					.getString(R.string.network_exception_retry_later)
					: null);
			return;
		}
		// 对返回结果处理
		if (result.requestSuccess()) {
			// The cast assumes a successful result is a DiyRingTTSResult.
			String url = ((DiyRingTTSResult) result).getAudioUrl();
			if (url != null) {
				if(callback != null){
					callback.onRequestUrlComplete(url);
				}
				// audioUrl keeps the rewritten URL, which getPath returns.
				this.audioUrl = FreeFlowHelper.replaceHost(context, url);
				notifyResult(audioUrl, 0, null);
			} else {
				notifyResult(null, -1, result.getReturnDesc()); // 通知播放器无 URL。
			}
		} else {
			notifyResult(null, -1, result.getReturnDesc()); // 通知播放器无 URL。
		}
	}

	@Override
	public String getPath() {
		return audioUrl;
	}

}
