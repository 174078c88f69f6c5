/*
 * Click handler that closes the fragment's get-money popup window, and does nothing if the window
 * is null or already hidden.
 */
package com.iflytek.ui.fragment;

import android.view.View;

class GetMoneyCloseListener
  implements View.OnClickListener
{
  final TaoRingTabFragment fragment;

  GetMoneyCloseListener(TaoRingTabFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    if ((this.fragment.mGetMoneyWindow != null) && (this.fragment.mGetMoneyWindow.isShowing()))
      this.fragment.mGetMoneyWindow.dismiss();
  }
}
