/*
 * Runs after a ring download finishes, and first returns the adapter's menu to mode 0. In
 * download-only mode it adds the file to the media library and shows a completion toast.
 * Otherwise, if the file exists under the ring path, it opens a SetLocalRingDialog for the
 * downloading item, and a DownloadedRingSetListener receives the dialog's result.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.adapter.RingMenuListAdapter;
import com.iflytek.utility.AudioUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RingSetHelper;

import java.io.File;

class RingDownloadCompleteTask
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final RingMenuListAdapter adapter;

  RingDownloadCompleteTask(TaoRingTabFragment fragment, RingMenuListAdapter adapter)
  {
    this.fragment = fragment;
    this.adapter = adapter;
  }

  public void run()
  {
    this.adapter.setMenuMode(0);
    if (this.fragment.mOnlyDownload)
    {
      String fileName = this.fragment.mMusicItem.getFileName();
      // The path is the ring directory string joined directly to the file name, with no separator
      // added here.
      String filePath = StoragePaths.getInstance().getRingPath() + fileName;
      long duration = AudioUtils.getDuration(filePath);
      long knownDuration = 0L;
      // A negative duration is treated as unknown and passed on as 0.
      if (duration >= 0L)
        knownDuration = duration;
      // A return of 1 is logged as a successful media-library insert and any other value as a
      // failure; the completion toast follows in both cases.
      if (1 == RingSetHelper.addToMediaLibrary(this.fragment.mActivity, filePath, fileName, knownDuration, false))
        LogUtil.log("mediadev", "下载成功后加入金立手机媒体库成功");
      else
        LogUtil.log("mediadev", "下载成功后加入金立手机媒体库失败");
      this.fragment.toastAfterDownloadComplete();
      return;
    }
    String fileName = this.fragment.mMusicItem.getFileName();
    String filePath = StoragePaths.getInstance().getRingPath() + fileName;
    // When the file is missing, no dialog is shown and only a log line is written.
    if (new File(filePath).exists())
    {
      this.fragment.mSetLocalRingDlg = new SetLocalRingDialog(this.fragment.mActivity, this.fragment, 102, this.fragment.mDownloadingItem, this.fragment.mDownloadingItem.getId(), this.fragment.mDownloadingItem.getType(), filePath, fileName, this.fragment.mHandler, this.fragment);
      // The listener keeps this task so it can reach the fragment's dialog and downloading item.
      this.fragment.mSetLocalRingDlg.setResultListener(new DownloadedRingSetListener(this));
      this.fragment.mSetLocalRingDlg.showDialog();
      return;
    }
    LogUtil.log("ringdev", "不应该到这里，这是一个BUG");
  }
}
