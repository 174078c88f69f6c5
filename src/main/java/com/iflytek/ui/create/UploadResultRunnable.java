/*
 * Handles a finished upload on the base fragment: a successful request with a non-blank audio URL
 * stores the URL and passes it to onUploadFileSucess, while a blank URL or a failed request closes
 * the wait dialog and shows a toast.
 */
package com.iflytek.ui.create;

import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.utility.TextLayoutUtils;

class UploadResultRunnable implements Runnable {
    final CreateWorkBaseFragment fragment;
    final UploadScriptResultV5 result;

    UploadResultRunnable(CreateWorkBaseFragment fragment, UploadScriptResultV5 result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.requestSuccess()) {
            String serverAudioUrl = result.mServerAudioUrl;
            // A successful request without a usable URL is still treated as a failure.
            if (TextLayoutUtils.isBlank(serverAudioUrl)) {
                fragment.dismissWaitDialog();
                fragment.toast("作品上传失败，请稍后重试");
            } else {
                // Stored before the callback so the fragment already holds the URL when
                // onUploadFileSucess runs; the wait dialog is not closed on this path.
                fragment.mServerAudioUrl = serverAudioUrl;
                fragment.onUploadFileSucess(serverAudioUrl);
            }
        } else {
            fragment.dismissWaitDialog();
            // The failure toast shows the description carried in the result itself.
            fragment.toast(result.getReturnDesc());
        }
    }
}
