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

  OnQueryMoreResultListener(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  public void onHttpRequestCompleted(final BaseResult paramBaseResult, int paramInt)
  {
    if (paramBaseResult == null)
      onHttpRequestError(paramInt, -1, null);
    else
      this.fragment.mHandler.postEvent(new Runnable()
      {
        public void run()
        {
          fragment.onQueryMoreResult((QueryRingResListResult)paramBaseResult);
        }
      });
  }

  public void onHttpRequestError(int paramInt1, int paramInt2, String paramString)
  {
    this.fragment.mHandler.postEvent(new QueryMoreFailedTask(this));
  }
}
