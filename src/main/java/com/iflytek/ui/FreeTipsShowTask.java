package com.iflytek.ui;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.helper.FreeTipsPrefs;

/**
 * Shows the free DIY-ring offer (BackgroundQueryManager.freeTips) over the screen the user is on,
 * once for each caller (FreeTipsPrefs). Without a screen the offer waits for the next show.
 */
class FreeTipsShowTask implements Runnable {

    final BackgroundQueryManager manager;

    FreeTipsShowTask(BackgroundQueryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        FreeTips tips = BackgroundQueryManager.freeTips;
        Activity activity = MyApplication.getInstance().getCurrentActivity();
        if (tips == null || activity == null || activity.isFinishing()) {
            return;
        }
        BackgroundQueryManager.freeTips = null;
        if (!FreeTipsPrefs.isShown(activity, "takefreeusediyring")) {
            FreeTipsPrefs.markShown(activity, "takefreeusediyring");
            activity.startActivity(new Intent(activity, TakeShortFreeSuccessDialog.class).putExtra("freetips", tips));
        }
    }
}
