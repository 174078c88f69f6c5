/*
 * Runnable that routes a response to the fragment handler for its request type, casting the result
 * to that handler's class. 115 goes to the category handler, 251 to the activity handler, and 120
 * or 160 fall through the switch to the resource-page handler. Other types are dropped.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.gnactivity.QueryColResResult;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

class RequestResultTask
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final int requestTypeId;
  final BaseResult result;

  RequestResultTask(TaoRingTabFragment fragment, int requestTypeId, BaseResult result)
  {
    this.fragment = fragment;
    this.requestTypeId = requestTypeId;
    this.result = result;
  }

  public void run()
  {
    // Each cast runs only in its matching case, so a result of the wrong class for its type throws
    // ClassCastException here.
    switch (this.requestTypeId)
    {
    default:
      return;
    case 115:
      this.fragment.onRequestCategoryResult((QueryCategoryResult)this.result);
      return;
    case 251:
      this.fragment.onRequestActResult((QueryColResResult)this.result);
      return;
    case 120:
    case 160:
    }
    this.fragment.onRequestResourcePage((QueryRingResListResult)this.result);
  }
}
