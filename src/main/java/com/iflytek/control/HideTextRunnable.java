package com.iflytek.control;

class HideTextRunnable implements Runnable {
    final SideBar sideBar;

    HideTextRunnable(SideBar bar) {
	sideBar = bar;
    }

    public void run() {
	// 4 is View.INVISIBLE: the hint hides but keeps its layout space.
	sideBar.hintView.setVisibility(4);
    }
}
