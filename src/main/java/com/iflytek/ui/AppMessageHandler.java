/*
 * Dispatches application-wide messages by their what code. Codes 0 to 6 each run one fixed action
 * on the application: coin toast, process kill, smart-bar refresh, applying or persisting the
 * no-disturb and cached settings, and the no-Wi-Fi tip. Codes 11 to 100 are page timeouts looked
 * up in the application's pending-callback map. The application is held strongly, while timeout
 * listeners are reached only through weak references.
 */
package com.iflytek.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CoinToast;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.utility.LogUtil;

import java.lang.ref.WeakReference;

class AppMessageHandler extends Handler {

    final MyApplication app;

    AppMessageHandler(MyApplication app) {
        this.app = app;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                CoinToast.showCoinToast(app, msg.arg1);
                break;
            }
            case 1: {
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            }
            case 2: {
                app.refreshSmartBarState();
                break;
            }
            case 3: {
                if (app.ensurePlayerService() != null) {
                    app.ensurePlayerService().setNoDisturb(app.noDisturb);
                }
                // The SMS observer is registered only while no-disturb is working; this branch
                // never unregisters it.
                if (app.noDisturb.mWorking) {
                    app.registerSmsObserver();
                }
                break;
            }
            case 4: {
                CacheForEverHelper.saveNoDisturb(app.noDisturb);
                break;
            }
            case 5: {
                CacheForEverHelper.saveCachedSetting(app.cachedSetting);
                break;
            }
            // The flag is set before the toast is shown, so the tip is recorded as shown even if
            // the toast never appears.
            case 6:
                app.noWifiTipShown = true;
                Toast.makeText(app, R.string.nowifi_play_audio_tip, Toast.LENGTH_LONG).show();
                break;
            default: {
                // Codes 11 through 100 are per-page timeout slots; what=15, for example, reads key
                // 15 from pendingCallbacks. Codes 7 to 10 and anything outside 11..100 end here
                // and are ignored.
                if (msg.what >= 11 && msg.what <= 100) { // 超时消息处理
                    final WeakReference ref = (WeakReference) app.pendingCallbacks.get(msg.what);
                    if (ref != null) {
                        // Null once the page has been garbage-collected, in which case the timeout
                        // is dropped without a log.
                        final TimeoutListener listener = (TimeoutListener) ref.get();
                        if (listener != null) {
                            LogUtil.log("TTT","页面："+listener.getClass().getSimpleName()+"超时了");
                            listener.onTimeout();
                        }
                    }
                }
                break;
            }
        }
    }
}
