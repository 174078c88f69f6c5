/*
 * Callbacks from SetMyWorkPopup: the download control was tapped, or the popup was dismissed.
 */
package com.iflytek.control.dialog;

public interface DownloadCallback {
    /**
     * 暂停或者继续下载
     */
    public void onDownloadToggle();

    /**
     * 弹出框关闭
     */
    public void onDismissed();
}
