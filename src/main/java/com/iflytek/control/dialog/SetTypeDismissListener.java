/*
 * When the SetTypeDialog opened by SetLocalRingDialog closes, copies its chosen type into the
 * owner's action and applies the ring file.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;

class SetTypeDismissListener implements DialogInterface.OnDismissListener {
    final SetLocalRingDialog owner;

    SetTypeDismissListener(SetLocalRingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(dialog instanceof SetTypeDialog){
            int type=((SetTypeDialog) dialog).getType();
            // A type of -1 leaves action unchanged and applies nothing.
            if(type!=-1){
                owner.action = type;
                owner.setRingFromPath(owner.path);
            }
        }
    }
}
