/*
 * Remote item for a fixed URL that always asks for the proxy and is played as network music.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayableItem.PlayableItemType;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UriItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtils;

public class UrlItem extends UriItem {

	private String url;
	private Context context;
	private int priority = 0;
	private int cacheKey = -1;

	public UrlItem(String url, Context context) {
		this.url = url;
		LogUtil.log("kuyin", "play audio url:" + this.url);
		// The passed context is ignored; the application instance is kept instead.
		this.context = MyApplication.getInstance();
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_Url;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeNetMusic;
	}

	@Override
	public boolean useProxy() {
		return true;
	}

	@Override
	public boolean isRemote() {
		return true;
	}

	/**
	 * Counts as WAP when the network type name contains "wap", ignoring case. A null type is
	 * treated as Wifi and so returns false, while a missing context returns true.
	 */
	@Override
	public boolean isWapNetwork() {
		if (context == null) {
			return true;
		} else {
			String netName = NetworkUtils.getNetworkType(context);
			if (netName == null) {
				netName = "Wifi";
			}
			netName = netName.trim().toLowerCase();
			return netName.contains("wap");
		}
	}


	@Override
	public String getPath() {
		return url;
	}

	/**
	 * 比较UrlItem，两者的url相同返回相同
	 */

	@Override
	public boolean isSameItem(PlayableItem item) {
		boolean ret = false;
		do {
			if (item == null) {
				break;
			}
			if (!(item instanceof UrlItem)) {
				break;
			}
			UrlItem other = (UrlItem) item;
			// Items match only with equal cacheKey values and a non-null url that is equal
			// ignoring case.
			if (cacheKey != other.cacheKey) {
				break;
			}
			if (url == null) {
				break;
			}
			ret = url.equalsIgnoreCase(other.url);
		} while (false);
		return ret;
	}

	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public UrlItem withPriority(int priority) {
		this.priority = priority;
		return this;
	}

	@Override
	public int getPriority() {
		return priority;
	}

}
