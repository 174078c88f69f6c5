package com.iflytek.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * Shows the free DIY-ring offer (BackgroundQueryManager.freeTips) once, over the screen the user
 * is on. Without a screen the offer waits for the next show.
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
        new AlertDialog.Builder(activity)
                .setTitle(tips.mTitle)
                .setMessage(tips.mContent)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
