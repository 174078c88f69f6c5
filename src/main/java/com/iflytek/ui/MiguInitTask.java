/*
 * Stand-in for initialising the Migu (China Mobile) SDK, an outside SDK that can't be had: the
 * task does nothing but log.
 */
package com.iflytek.ui;

import com.iflytek.utility.LogUtil;

class MiguInitTask implements Runnable {

    final BackgroundQueryManager manager;

    MiguInitTask(BackgroundQueryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        LogUtil.log("migu", "Migu SDK is not available; nothing to initialise");
    }
}
