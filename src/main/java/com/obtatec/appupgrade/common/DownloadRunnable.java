/*
 * Runs one download pass for a DownloadTask on a worker thread. It takes the task's run lock and
 * holds a partial wake lock. It then calls download repeatedly while it returns 1000001, and
 * afterwards verifies the file and sends a status unless the task was paused in the meantime. The
 * running and paused flags are shared with TaskStateReceiver, which can set paused while this
 * runs.
 */
package com.obtatec.appupgrade.common;

import android.content.Context;
import android.os.PowerManager;

import com.obtatec.appupgrade.common.utils.FileVerifier;

import java.io.File;

class DownloadRunnable implements Runnable {

    final DownloadTask task;

    DownloadRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // tryLock returns at once instead of blocking, so a second start during an active run only
        // logs. Returning before the try also keeps the finally block from unlocking a lock this
        // thread never took.
        if (!task.runLock.tryLock()) {
            task.logMessage("start() downloadtask already running");
            return;
        }
        int err;
        task.running = true;
        task.prepare();
        DownloadTask.log(task, "running!");
        
        try {
            PowerManager pm = (PowerManager) task.context.getSystemService(Context.POWER_SERVICE);
            task.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GnAppDownloadTask" + Thread.currentThread().getId());
            task.wakeLock.acquire();

            // Clearing paused under the task's monitor stops a pause left over from an earlier run
            // from hiding this run's result.
            synchronized (task) {
                task.paused  = false;
            }

            // Only the code 1000001 repeats the call; any other code ends the loop and is handled
            // below.
            do {
                err = task.download(task.url, task.savePath, task.filePath, true);
            } while (err == 1000001);

            // A pause that arrived during the download skips every status below.
            if (!task.paused) {
                if (err == 10000) { // download sucess
                    boolean isVerify;
                    try {
                        // An empty expectedSign selects the overload that checks against the save
                        // path, context and verify code.
                        if(!task.expectedSign.equals("")){
                            isVerify = FileVerifier.verify(task.filePath, task.expectedSign);
                        }else{
                            isVerify = FileVerifier.verify(task.filePath, task.savePath, task.context, task.verifyCode);
                        }
                    } catch (Exception e) {
                        // Any exception thrown while verifying counts as a failed check.
                        e.printStackTrace();
                        isVerify = false;
                    }
                    if (isVerify) {
                        // The two paths send the same first code, with 10026 for .patch files and
                        // 10001 for any other file.
                        if (task.filePath.endsWith(".patch")) {
                            task.sendStatus(10027, 10026);
                        } else {
                            task.sendStatus(10027, 10001);    
                        }
                    } else {
                        task.logMessage("verify download file  failed !!!");
                        // The rejected file is removed before 10002 is reported.
                        File file = new File(task.filePath);
                        if (file.exists()) {
                            file.delete();//校验失败，删除下载文件
                        }
                        task.sendStatus(10002, 0);
                    }
                } else {
                    task.sendStatus(10027,err);
                    DownloadTask.log(task, "KDownloadTask.work() finish, err is " + err);
                }
            }
            DownloadTask.log(task, "GnAppDownloadTask.work() finish, current thread id is " + task.threadTag);

        } finally {
            // Runs even if the download throws, so later runs can take the lock and the device
            // may sleep again.
            if (task.wakeLock != null && task.wakeLock.isHeld()) {
                task.wakeLock.release();
            }
            task.runLock.unlock();
            task.running = false;
            task.finish();
        }
    }

}
