/*
 * Receives the outcome of the set-local-ring dialog that opens after a download completes, and
 * reaches the fragment through the owning RingDownloadCompleteTask. Cancel closes the dialog if it
 * is showing, failure passes to the fragment's hint, and success records an analytics code chosen
 * by set type.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.SetResultListener;

class DownloadedRingSetListener
  implements SetResultListener
{
  final RingDownloadCompleteTask parent;

  DownloadedRingSetListener(RingDownloadCompleteTask task)
  {
    this.parent = task;
  }

  public void onCancelSet()
  {
    if ((this.parent.fragment.mSetLocalRingDlg != null) && (this.parent.fragment.mSetLocalRingDlg.isDialogShowing()))
      this.parent.fragment.mSetLocalRingDlg.dismissDialog();
  }

  public void onSetFailed(int type)
  {
    this.parent.fragment.hintSetLocalRingFaild(type);
  }

  public void onSetSuccess(int type)
  {
    // Types 1 and 6 report "104", type 3 reports "105", and type 4 falls out of the switch to
    // report "106"; types 2, 5 and any other type record nothing.
    switch (type)
    {
    case 2:
    case 5:
    default:
      return;
    case 1:
    case 6:
      this.parent.fragment.analyse(this.parent.fragment.mDownloadingItem, "104");
      return;
    case 3:
      this.parent.fragment.analyse(this.parent.fragment.mDownloadingItem, "105");
      return;
    case 4:
    }
    this.parent.fragment.analyse(this.parent.fragment.mDownloadingItem, "106");
  }
}
