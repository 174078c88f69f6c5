/*
 * Runs once after the activity's title layout is laid out, then sets the toast vertical offset so
 * toasts appear below the title bar.
 */
package com.iflytek.ui;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.iflytek.control.ToastUtil;
import com.iflytek.utility.ViewUtil;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BasePH20Activity activity;

    GlobalLayoutListener(BasePH20Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int[] location = new int[2];
        if (activity.mTitleRootLayout != null) {
            // Removed first, so later layout passes do not recompute the offset.
            ViewUtil.removeGlobalLayoutListener(activity.mTitleRootLayout, this);
            activity.mTitleRootLayout.getLocationInWindow(location);
            String mobileModel = Build.MODEL;
            // On K-Touch models other than the U86, the title's window y position is added to its
            // height; elsewhere only the height counts. A title at y=50 with height 48 gives 98
            // versus 48.
            if (mobileModel.contains("K-Touch") && !"K-Touch U86".equals(mobileModel)) {
                ToastUtil.setYOffset(location[1] + activity.mTitleRootLayout.getHeight());
            } else {
                ToastUtil.setYOffset(activity.mTitleRootLayout.getHeight());
            }
        }
    }
}
