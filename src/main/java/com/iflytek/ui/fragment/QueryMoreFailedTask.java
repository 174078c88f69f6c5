/*
 * Runnable posted when loading more results fails: it shows a retry-later network toast through
 * the listener's fragment, then cancels the pending load-more request.
 */
package com.iflytek.ui.fragment;

import com.iflytek.gionee.ringdiyclient.R;

class QueryMoreFailedTask
  implements Runnable
{
  final OnQueryMoreResultListener listener;

  QueryMoreFailedTask(OnQueryMoreResultListener listener)
  {
    this.listener = listener;
  }

  public void run()
  {
    this.listener.fragment.toast(R.string.network_exception_retry_later, "TaoRingTabFragment::2");
    this.listener.fragment.cancelMoreRequest();
  }
}
