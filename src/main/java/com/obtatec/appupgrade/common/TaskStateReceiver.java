/*
 * Marks a running DownloadTask as paused when a broadcast arrives and sends a status, so
 * DownloadRunnable skips its own result reporting.
 */
package com.obtatec.appupgrade.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TaskStateReceiver extends BroadcastReceiver {

    final DownloadTask task;
    
    TaskStateReceiver(DownloadTask task) {
        this.task = task;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadTask.log(task, "onReceive, mIsRunning = "+task.running +" mpause = "+task.paused);

        // Broadcasts that arrive while no run is active change nothing.
        if(task.running){
            task.paused = true;
            task.sendStatus(10027, 10008);
        }
    }

}
