/*
 * Click handler that dismisses the fragment's mKnowWindow popup, and skips it when the window is
 * null or not showing.
 */
package com.iflytek.ui.fragment;

import android.view.View;

class KnowWindowCloseListener
  implements View.OnClickListener
{
  final TaoRingTabFragment fragment;

  KnowWindowCloseListener(TaoRingTabFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    if ((this.fragment.mKnowWindow != null) && (this.fragment.mKnowWindow.isShowing()))
      this.fragment.mKnowWindow.dismiss();
  }
}
