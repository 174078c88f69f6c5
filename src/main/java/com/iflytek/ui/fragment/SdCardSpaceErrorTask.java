/*
 * Runnable for a download stopped by lack of SD card space. It zeroes the adapter's progress, sets
 * its menu mode back to 0, and shows the no-storage toast tagged "TaoRingTabFragment::5", the same
 * reset the other download-failure tasks perform.
 */
package com.iflytek.ui.fragment;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.viewentity.adapter.RingMenuListAdapter;
import com.iflytek.utility.LogUtil;

class SdCardSpaceErrorTask
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final RingMenuListAdapter adapter;

  SdCardSpaceErrorTask(TaoRingTabFragment fragment, RingMenuListAdapter adapter)
  {
    this.fragment = fragment;
    this.adapter = adapter;
  }

  public void run()
  {
    this.adapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
    this.adapter.setMenuMode(0);
    this.fragment.toast(R.string.sd_no_storage_tips, "TaoRingTabFragment::5");
  }
}
