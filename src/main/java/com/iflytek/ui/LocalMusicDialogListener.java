/*
 * On confirm, discards the local music editor's data and switches the home activity to the tab
 * this listener was created for; cancel leaves everything unchanged.
 */
package com.iflytek.ui;

import com.iflytek.control.dialog.ConfirmDialogListener;
import com.iflytek.ui.create.LocalMusicEditFragment;

class LocalMusicDialogListener implements ConfirmDialogListener {

    final HomeTabFragmentActivity activity;
    final LocalMusicEditFragment fragment;
    final int index;

    LocalMusicDialogListener(HomeTabFragmentActivity activity, LocalMusicEditFragment fragment, int index) {
        this.activity = activity;
        this.fragment = fragment;
        this.index = index;
    }


    @Override
    public void onClickOk() {
        fragment.resetData();
        // The old tab is saved before currentTab changes, so switchFragment receives the pair
        // (old, new), for example from tab 2 to index 0.
        activity.previousTab = activity.currentTab;
        activity.currentTab = index;
        activity.switchFragment(activity.previousTab, activity.currentTab, true);
        activity.selectTab(index);
        activity.recordTabChange(index, "1");
    }

    @Override
    public void onClickCancel() {
    }
}
