/*
 * Runnable for a failed pull-to-refresh. It stops the timer for the given request type first, then
 * shows a retry-later network toast and cancels the refresh on the listener's fragment.
 */
package com.iflytek.ui.fragment;

import com.iflytek.gionee.ringdiyclient.R;

class RefreshFailedTask
  implements Runnable
{
  final OnRefreshResultListener listener;
  final int requestTypeId;

  RefreshFailedTask(OnRefreshResultListener listener, int requestTypeId)
  {
    this.listener = listener;
    this.requestTypeId = requestTypeId;
  }

  public void run()
  {
    this.listener.fragment.stopTimer(this.requestTypeId);
    this.listener.fragment.toast(R.string.network_exception_retry_later, "TaoRingTabFragment::1");
    this.listener.fragment.cancelRefresh();
  }
}
