/*
 * Hands the config's task, the URL and the silent flag to SilentUpgrader.execute. UpgradeHandler
 * starts it on a new thread for message 10028.
 */
package com.obtatec.appupgrade.common;

import com.obtatec.appupgrade.common.silent.SilentUpgrader;

class SilentUpgradeTask implements Runnable {
    final UpgradeHandler handler;
    final boolean silent;
    
    SilentUpgradeTask(UpgradeHandler handler, boolean silent) {
        this.handler = handler;
        this.silent = silent;
    }

    @Override
    public void run() {
        SilentUpgrader.execute(handler.upgrade.context, 
            handler.upgrade.config.getTask(), 
            handler.upgrade.config.getUrl(),
            silent);
    }
}
