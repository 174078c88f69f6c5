package com.iflytek.ui.fragment;

import android.view.View;

class KnowWindowCloseListener
  implements View.OnClickListener
{
  final TaoRingTabFragment fragment;

  KnowWindowCloseListener(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  /**
   * Closes mKnowWindow only when it exists and is showing. Otherwise it does nothing.
   */
  public void onClick(View paramView)
  {
    if ((this.fragment.mKnowWindow != null) && (this.fragment.mKnowWindow.isShowing()))
      this.fragment.mKnowWindow.dismiss();
  }
}
