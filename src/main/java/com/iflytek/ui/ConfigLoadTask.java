/*
 * Loads the stored configuration, applies it to the shared ConfigManager with the enabled flag set
 * to false, then saves it back. Parse and read failures are logged and swallowed, leaving the
 * manager with whatever configuration it already had. The save is skipped in those cases because
 * it comes after the load.
 */
package com.iflytek.ui;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.LogUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

class ConfigLoadTask implements Runnable {

    final MyApplication app;

    ConfigLoadTask(MyApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        try {
            ConfigInfo newConfigInfo = ConfigInfo.load(app);
            ConfigManager.getInstance().applyConfig(newConfigInfo, false);
            ConfigInfo.save(app, newConfigInfo);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            LogUtil.log("RingDiy", "本地cofig解析xml失败");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log("RingDiy", "本地config文件读取失败");
        }
    }
}
