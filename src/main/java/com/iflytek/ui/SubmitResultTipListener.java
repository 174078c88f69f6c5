/*
 * When the tip dialog is confirmed, returns the submit result and the ring registration type to
 * the caller as RESULT_OK, then finishes the activity. The result is passed as an intent extra, so
 * its type has to be one that an Intent can carry.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.control.dialog.TipDialogListener;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;

class SubmitResultTipListener implements TipDialogListener {
    final RegisterDiyRingActivity activity;
    final SubmitColorringTaskResult result;

    SubmitResultTipListener(RegisterDiyRingActivity activity, SubmitColorringTaskResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onTipOk() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("data_submit", result);
        dataIntent.putExtra("tag_ring_reg_type", activity.ringRegType);
        activity.setResult(Activity.RESULT_OK, dataIntent);
        activity.finish();
    }
}
