package com.iflytek.control.gnpush;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.AppConfig;
import com.iflytek.ui.ConfigManager;

import org.apache.cordova.CallbackContext;

/**
 * Tells the H5 page which client it runs in: app code and version, channel, the client's uid on
 * the server and the network type.
 */
public class ClientInfoPlugin extends BasePlugin {
	private static final String ACTION_GETCLIENTINFO = "cdv_getClientInfo";

	@Override
	public boolean execute(String action, String rawArgs,
			CallbackContext callbackContext) {
		if (ACTION_GETCLIENTINFO.equals(action)) {
			callbackContext.success(getClientInfo());
			return true;
		}
		callBackError(callbackContext, action);
		return false;
	}

	public String getClientInfo() {
		ConfigManager config = ConfigManager.getInstance();
		JSONObject obj = new JSONObject();
		obj.put("appCode", AppConfig.getInstance().getAppCode());
		obj.put("version", AppConfig.getInstance().getAppVersion());
		obj.put("channel", config.getChannel());
		obj.put("uid", config.getUid());
		obj.put("netType", config.getNetType());
		return obj.toString();
	}

	@Override
	public String getVersion() {
		return "1.0.1";
	}

	@Override
	public String getFunctions() {
		return ACTION_GETCLIENTINFO;
	}
}
