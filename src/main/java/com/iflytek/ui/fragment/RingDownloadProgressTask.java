/*
 * Carries one download progress report (bytes so far and file length) onto the fragment's handler,
 * where it updates the progress on the download row's adapter and advances the fragment's tick
 * counter.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.viewentity.adapter.RingMenuListAdapter;
import com.iflytek.utility.LogUtil;

class RingDownloadProgressTask
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final RingMenuListAdapter adapter;
  final int curSize;
  final int total;

  RingDownloadProgressTask(TaoRingTabFragment fragment, RingMenuListAdapter adapter, int curSize, int total)
  {
    this.fragment = fragment;
    this.adapter = adapter;
    this.curSize = curSize;
    this.total = total;
  }

  /**
   * Progress is ignored while the adapter is in menu mode 2. mProgressTick cycles through 0 to 4;
   * for example, 4 becomes (4+1)%5 = 0.
   */
  public void run()
  {
    // onClickDownloadCtrl sets mode 2 when it pauses and cancels the task, so a report that
    // arrives late does not redraw progress.
    if (this.adapter.getMenuMode() != 2)
    {
      LogUtil.log("ringdev", "下载进度：" + this.curSize + "/" + this.total);
      this.adapter.updateDownloadProgress(this.curSize, this.total);
      this.fragment.mProgressTick = (this.fragment.mProgressTick + 1) % 5;
    }
  }
}
