package com.iflytek.ui.fragment;

import android.view.View;

class GetMoneyCloseListener
  implements View.OnClickListener
{
  final TaoRingTabFragment fragment;

  GetMoneyCloseListener(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  /**
   * Closes the get-money popup only if it exists and is showing.
   */
  public void onClick(View paramView)
  {
    if ((this.fragment.mGetMoneyWindow != null) && (this.fragment.mGetMoneyWindow.isShowing()))
      this.fragment.mGetMoneyWindow.dismiss();
  }
}
