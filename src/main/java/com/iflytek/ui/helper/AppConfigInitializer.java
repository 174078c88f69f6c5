/*
 * Reloads global configuration, but only when the cached ConfigInfo is missing or has no non-blank
 * base URL. The reload runs in this order: client config, APN config, ConfigManager init, the
 * local ConfigInfo applied to the manager, and then the cache cleaner is started.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.ConfigManager;
import com.iflytek.utility.CacheCleaner;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.TextLayoutUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AppConfigInitializer {
	/**
	 * 初始化config相关公共变量
	 * @param context
	 */
	public static void initConfigIfNeeded(Context context){
		// 配置信息缺失时，重新加载config文件的所有信息。
		ConfigInfo cacheConfig = ConfigManager.getInstance().getConfigInfo();
		// The condition is true for a null config, a null base URL or a blank one. A present,
		// non-blank URL skips all reloading.
		if (cacheConfig == null || !(cacheConfig.getBaseUrl() != null && TextLayoutUtils.isNotBlank(cacheConfig.getBaseUrl()))) {
			LogUtil.log("zhangsan", "重新初始化config等全局变量");
			ClientConfigLoader.getInstance().load(context);
			ApnConfigLoader.getInstance().load(context);
			ConfigManager.getInstance().init(context.getApplicationContext());
			
			ConfigInfo cinfo;
			try {
				cinfo = ConfigInfo.load(context);
				// A parse or read failure is only logged. The steps before it have already run,
				// and the cache cleaner below still starts.
				ConfigManager.getInstance().applyConfig(cinfo, false);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				LogUtil.log("RingDiy", "加载本地配置失败");
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.log("RingDiy", "加载本地配置失败");
			}
			
			CacheCleaner cacheCleaner = CacheCleaner.getInstance(context);
			cacheCleaner.start();
		}
	}
}
