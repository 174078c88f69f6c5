/*
 * Closes the base fragment's wait dialog when run, so the close can be posted as a task.
 */
package com.iflytek.ui.create;

class DismissWaitDialogRunnable implements Runnable {
    final CreateWorkBaseFragment fragment;

    DismissWaitDialogRunnable(CreateWorkBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.dismissWaitDialog();
    }

}
