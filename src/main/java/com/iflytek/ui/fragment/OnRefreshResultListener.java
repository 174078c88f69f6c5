package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;

/**
 * Hears the reply of a category fetched anew; the page is replaced on the main thread.
 */
class OnRefreshResultListener
  implements HttpResponseListener
{
  final TaoRingTabFragment fragment;

  OnRefreshResultListener(TaoRingTabFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onHttpRequestCompleted(BaseResult result, int requestId)
  {
    if (result == null)
      onHttpRequestError(requestId, -1, null);
    else
      this.fragment.mHandler.postEvent(new RefreshResultTask(this, result, requestId));
  }

  public void onHttpRequestError(int requestId, int errorCode, String description)
  {
    this.fragment.mHandler.postEvent(new RefreshFailedTask(this, requestId));
  }
}
