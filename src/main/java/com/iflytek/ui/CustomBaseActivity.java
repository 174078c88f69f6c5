package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens: toasts below the title bar, a wait dialog whose time limit runs on
 * the app handler (codes 11 to 100, one per screen), page timing for the statistics SDK, and the
 * application's current activity and screen size (the login dialogs are laid out by it).
 */
public class CustomBaseActivity extends Activity implements TimeoutListener {

    private static int lastTimeoutCode = 10;

    private TimeoutDialog waitDialog;
    private int timeoutCode;

    private static synchronized int nextTimeoutCode() {
        lastTimeoutCode = lastTimeoutCode >= 100 ? 11 : lastTimeoutCode + 1;
        return lastTimeoutCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeoutCode = nextTimeoutCode();
        MyApplication.getInstance().obtainScreenSize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.getInstance().clearCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        dismissWaitDialog();
        super.onDestroy();
    }

    public void toast(int resId) {
        ToastUtil.makeToastRes(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void toast(String text) {
        ToastUtil.makeToast(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the wait dialog; after timeoutMs (none when 0 or less) it closes with the "retry
     * later" toast unless dismissWaitDialog came first.
     */
    public void showWaitDialog(boolean cancelable, int timeoutMs) {
        if (waitDialog == null) {
            // A negative time switches the dialog's own timer off: the app handler times it.
            waitDialog = new TimeoutDialog(this, -1);
        }
        waitDialog.setCancelable(cancelable);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
        if (timeoutMs > 0) {
            startTimeout(timeoutMs);
        }
    }

    public void dismissWaitDialog() {
        cancelTimeout();
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Arms this screen's timeout on the app handler; onTimeout follows unless cancelTimeout
     * comes first. A collected screen is skipped.
     */
    protected void startTimeout(int timeoutMs) {
        MyApplication app = MyApplication.getInstance();
        app.pendingCallbacks.put(timeoutCode, new WeakReference(this));
        app.handler.removeMessages(timeoutCode);
        app.handler.sendEmptyMessageDelayed(timeoutCode, timeoutMs);
    }

    protected void cancelTimeout() {
        MyApplication app = MyApplication.getInstance();
        app.handler.removeMessages(timeoutCode);
        app.pendingCallbacks.remove(timeoutCode);
    }

    /**
     * The awaited answer did not come in time: the wait dialog, if still up, closes, and the
     * "retry later" toast shows.
     */
    @Override
    public void onTimeout() {
        MyApplication.getInstance().pendingCallbacks.remove(timeoutCode);
        if (waitDialog != null && waitDialog.isShowing()) {
            runOnUiThread(new RetryFailTask(this));
        } else {
            runOnUiThread(new RetryToastTask(this));
        }
    }

    /**
     * Name of the page in the statistics; the class name unless a screen names its scene.
     */
    protected String getScene() {
        return null;
    }

    private String getPageName() {
        String scene = getScene();
        return scene != null ? scene : getClass().getSimpleName();
    }

    public void flowerCollectorPageStart() {
        FlowerCollector.onPageStart(getPageName());
        FlowerCollector.onResume(this);
    }

    public void flowerCollectorPageEnd() {
        FlowerCollector.onPageEnd(getPageName());
        FlowerCollector.onPause(this);
    }
}
