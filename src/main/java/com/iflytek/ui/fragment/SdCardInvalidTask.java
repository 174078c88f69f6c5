/*
 * Runnable for a download stopped by an unusable SD card. It resets the adapter's progress to 0 of
 * 0 and its menu mode to 0, as the other download-failure tasks do, then shows a toast asking the
 * user to check the SD card.
 */
package com.iflytek.ui.fragment;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.viewentity.adapter.RingMenuListAdapter;
import com.iflytek.utility.LogUtil;

class SdCardInvalidTask
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final RingMenuListAdapter adapter;

  SdCardInvalidTask(TaoRingTabFragment fragment, RingMenuListAdapter adapter)
  {
    this.fragment = fragment;
    this.adapter = adapter;
  }

  public void run()
  {
    this.adapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
    this.adapter.setMenuMode(0);
    this.fragment.toast(R.string.please_check_sd, "TaoRingTabFragment::7");
  }
}
