/*
 * Forwards any click on the view it is attached to into the about activity's update check,
 * whichever view was clicked.
 */
package com.iflytek.ui;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final AboutContentActivity activity;

    AboutClickListener(AboutContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onUpdateClick();
    }
}
