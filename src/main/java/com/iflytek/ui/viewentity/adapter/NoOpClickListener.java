/*
 * A click listener that ignores every click; it only keeps a reference to its adapter.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final MyWorkAdapter adapter;

    NoOpClickListener(MyWorkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
