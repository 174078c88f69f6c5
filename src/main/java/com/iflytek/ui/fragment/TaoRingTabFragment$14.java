package com.iflytek.ui.fragment;

import android.view.View;

class TaoRingTabFragment$14
  implements View.OnClickListener
{
  final TaoRingTabFragment fragment;

  TaoRingTabFragment$14(TaoRingTabFragment paramTaoRingTabFragment)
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
