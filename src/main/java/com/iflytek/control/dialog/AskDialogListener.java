/*
 * Callback pair invoked when the user cancels or confirms an ask dialog.
 */
package com.iflytek.control.dialog;

public interface AskDialogListener
{
    void onAskDialogCancel();

    void onAskDialogConfirm();
}
