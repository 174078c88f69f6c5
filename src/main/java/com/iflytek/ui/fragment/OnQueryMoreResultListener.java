/*
 * Each load-more request gets its own instance of this listener. A result is posted to the
 * fragment's handler for onQueryMoreResult, while a null result or a network error posts
 * QueryMoreFailedTask, which shows a toast and clears the pending marker.
 */
package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * Hears the reply of a category's further page; it joins the list on the main thread.
 */
class OnQueryMoreResultListener
  implements HttpResponseListener
{
  final TaoRingTabFragment fragment;

  OnQueryMoreResultListener(TaoRingTabFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onHttpRequestCompleted(final BaseResult result, int requestId)
  {
    // A null result takes the error path with code -1, so mMoreRequest is still cleared and a
    // later load-more can start.
    if (result == null)
      onHttpRequestError(requestId, -1, null);
    else
      this.fragment.mHandler.postEvent(new Runnable()
      {
        public void run()
        {
          fragment.onQueryMoreResult((QueryRingResListResult)result);
        }
      });
  }

  public void onHttpRequestError(int requestId, int errorCode, String description)
  {
    this.fragment.mHandler.postEvent(new QueryMoreFailedTask(this));
  }
}
