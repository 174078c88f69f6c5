/*
 * Cordova bridge plugin that lets a page ask for a native page by name or close the screen hosting
 * it. cdv_gotoPage reports "1" through success or "0" through error, depending on goToPage, while
 * cdv_destroyPage finishes the hosting activity without calling back.
 */
package com.iflytek.control.gnpush;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.TextLayoutUtils;

import org.apache.cordova.CallbackContext;

public class PagePlugin extends BasePlugin {
	private static final String ACTION_GOTOPAGE = "cdv_gotoPage";
	private static final String ACTION_DESTROYPAGE = "cdv_destroyPage";

	private static final String GOTOPAGE_RINGDETAIL = "RingDetailPage";
	private static final String GOTOPAGE_IMGALBUMDETAIL = "ImageAlbumDetailPage";
	private static final String GOTOPAGE_VIDEOALBUMDETAIL = "VideoAlbumDetailPage";

	@Override
	public boolean execute(String action, String rawArgs,
			CallbackContext callbackContext) {
		boolean flag = false;
		if (ACTION_GOTOPAGE.equals(action)) {
			flag = goToPage(rawArgs);
			if (flag) {
				callbackContext.success("1");
			} else {
				callbackContext.error("0");
			}

		} else if (ACTION_DESTROYPAGE.equals(action)) {
			flag = true;
			this.cordova.getActivity().finish();
		} else {
			callBackError(callbackContext, action);
		}

		return flag;
	}

	private boolean goToPage(String rawArgs) {
		if (TextLayoutUtils.isNotBlank(rawArgs)) {

			// rawArgs is read as a JSON array whose first element must be an object with an
			// activityName, compared ignoring case; a first element of another type fails the
			// cast.
			JSONArray array = JSONArray.parseArray(rawArgs);

			JSONObject obj = null;

			if (array.get(0) != null) {
				obj = (JSONObject) array.get(0);
				String str = obj.getString("activityName");
				if (GOTOPAGE_RINGDETAIL.equalsIgnoreCase(str)) {

				} else if (GOTOPAGE_IMGALBUMDETAIL.equalsIgnoreCase(str)) {

				} else if (GOTOPAGE_VIDEOALBUMDETAIL.equalsIgnoreCase(str)) {

				} else {
					return false;
				}

			}
		}
		return false;
	}

	@Override
	public String getVersion() {
		return "1.0.1";
	}

	@Override
	public String getFunctions() {
		return ACTION_GOTOPAGE + "," + ACTION_DESTROYPAGE;
	}

}
