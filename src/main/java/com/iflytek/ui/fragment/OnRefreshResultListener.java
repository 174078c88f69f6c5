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

  OnRefreshResultListener(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  public void onHttpRequestCompleted(BaseResult paramBaseResult, int paramInt)
  {
    if (paramBaseResult == null)
      onHttpRequestError(paramInt, -1, null);
    else
      this.fragment.mHandler.postEvent(new RefreshResultTask(this, paramBaseResult, paramInt));
  }

  public void onHttpRequestError(int paramInt1, int paramInt2, String paramString)
  {
    this.fragment.mHandler.postEvent(new RefreshFailedTask(this, paramInt1));
  }
}
