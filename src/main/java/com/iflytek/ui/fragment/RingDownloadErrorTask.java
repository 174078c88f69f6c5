/*
 * Runnable for a failed ring download. It clears the adapter's progress to 0 of 0 and returns its
 * menu to mode 0, then shows a system-busy toast when isConnection is true and a network-disabled
 * toast otherwise.
 */
package com.iflytek.ui.fragment;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.viewentity.adapter.RingMenuListAdapter;
import com.iflytek.utility.LogUtil;

class RingDownloadErrorTask
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final RingMenuListAdapter adapter;
  final boolean isConnection;

  RingDownloadErrorTask(TaoRingTabFragment fragment, RingMenuListAdapter adapter, boolean isConnection)
  {
    this.fragment = fragment;
    this.adapter = adapter;
    this.isConnection = isConnection;
  }

  public void run()
  {
    // Progress is zeroed before the menu mode changes, the same order the SD card failure tasks
    // use.
    this.adapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
    this.adapter.setMenuMode(0);
    if (this.isConnection)
    {
      this.fragment.toast(R.string.system_busy, "TaoRingTabFragment::6");
      return;
    }
    this.fragment.toast(R.string.network_disable_please_check_it, "TaoRingTabFragment::8");
  }
}
