/*
 * BaseDialog that holds SetLocalRingDialog's option menu; its dismiss hook clears the owner's
 * action code to -1, meaning nothing is pending.
 */
package com.iflytek.control.dialog;

import android.content.Context;

class LocalRingDialog extends BaseDialog {
    final SetLocalRingDialog owner;

    LocalRingDialog(SetLocalRingDialog owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onDismissAction() {
        owner.action = -1;
    }
}
