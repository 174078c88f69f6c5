package com.iflytek.control.gnpush;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;

/**
 * Base of the plug-ins that the H5 pages of KuRingCordovaActivity call through Cordova's bridge.
 * Each plug-in names its functions and version (reported by ModulesPlugin). The base also opens
 * the bridge and navigation to the pages of the server that the screen was opened on.
 */
public abstract class BasePlugin extends CordovaPlugin implements DialogInterface.OnCancelListener {

	static final int MSG_TIMEOUT = 10;

	public abstract String getVersion();

	public abstract String getFunctions();

	/**
	 * The plug-ins read their arguments raw, in execute(action, rawArgs, callbackContext), which is
	 * what the bridge calls; parsed arguments are not handled.
	 */
	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
		return false;
	}

	protected void callBackError(CallbackContext callbackContext, String action) {
		callbackContext.error("unknown function: " + action);
	}

	/**
	 * Called by PluginHandler when a request that was started under msgId gave no answer in time.
	 */
	protected void onTimeOut(int msgId) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Boolean shouldAllowBridgeAccess(String url) {
		return isOwnPage(url) ? Boolean.TRUE : null;
	}

	@Override
	public Boolean shouldAllowNavigation(String url) {
		return isOwnPage(url) ? Boolean.TRUE : null;
	}

	/** The pages load their scripts, styles and images over the network. */
	@Override
	public Boolean shouldAllowRequest(String url) {
		return isHttp(Uri.parse(url)) ? Boolean.TRUE : null;
	}

	/** An http(s) page on the host of the page that the screen was opened with. */
	private boolean isOwnPage(String url) {
		Activity activity = cordova == null ? null : cordova.getActivity();
		if (url == null || !(activity instanceof KuRingCordovaActivity)) {
			return false;
		}
		String linkUrl = ((KuRingCordovaActivity) activity).getLinkUrl();
		Uri page = Uri.parse(url);
		return linkUrl != null && isHttp(page) && page.getHost() != null
				&& page.getHost().equalsIgnoreCase(Uri.parse(linkUrl).getHost());
	}

	private static boolean isHttp(Uri uri) {
		return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
	}

	/** Posts a plug-in's timeouts (what 10, arg1 the request's id) on the main thread. */
	public static class PluginHandler extends Handler {
		private final BasePlugin plugin;

		public PluginHandler(BasePlugin plugin) {
			super(Looper.getMainLooper());
			this.plugin = plugin;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TIMEOUT) {
				plugin.onTimeOut(msg.arg1);
			}
		}
	}
}
