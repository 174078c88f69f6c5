package com.iflytek.control;

import android.view.View;

class HideTextRunnable implements Runnable {
    final SideBar sideBar;

    HideTextRunnable(SideBar bar) {
	sideBar = bar;
    }

    public void run() {
	// The hint hides but keeps its layout space.
	sideBar.hintView.setVisibility(View.INVISIBLE);
    }
}
