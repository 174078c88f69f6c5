/*
 * Runnable that reports a failed request to the fragment by calling the handler for its request
 * type with null: 115 goes to the category handler, 251 to the activity handler, and 120 or 160 to
 * the resource-page handler; other types are ignored.
 */
package com.iflytek.ui.fragment;

class RequestFailedTask
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final int requestTypeId;

  RequestFailedTask(TaoRingTabFragment fragment, int requestTypeId)
  {
    this.fragment = fragment;
    this.requestTypeId = requestTypeId;
  }

  public void run()
  {
    switch (this.requestTypeId)
    {
    default:
      return;
    case 115:
      this.fragment.onRequestCategoryResult(null);
      return;
    case 251:
      this.fragment.onRequestActResult(null);
      return;
    case 120:
    case 160:
    }
    this.fragment.onRequestResourcePage(null);
  }
}
