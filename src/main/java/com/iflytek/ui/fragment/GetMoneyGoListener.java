/*
 * Click handler for the get-money popup's action, which opens the H5 page for the fragment's
 * mColres when its link is a valid URL and otherwise just closes the popup if it is showing.
 */
package com.iflytek.ui.fragment;

import android.view.View;

import com.iflytek.utility.UrlUtil;

class GetMoneyGoListener
  implements View.OnClickListener
{
  final TaoRingTabFragment fragment;

  GetMoneyGoListener(TaoRingTabFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    String str = this.fragment.mColres.linkurl;
    if (UrlUtil.isValidUrl(!str.startsWith("http://") && !str.startsWith("https://") ? "http://" + str : str))
    {
      this.fragment.goH5GetMoney(this.fragment.mColres);
      return;
    }
    if ((this.fragment.mGetMoneyWindow != null) && (this.fragment.mGetMoneyWindow.isShowing()))
      this.fragment.mGetMoneyWindow.dismiss();
  }
}
