/*
 * Runnable that starts a ring download for the category the fragment has open. It needs a found
 * category index and a non-blank URL, and shows a set-failed toast for a null or blank URL. The
 * download starts only when the SD card is writable, after which that category's adapter progress
 * is reset.
 */
package com.iflytek.ui.fragment;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.viewentity.adapter.RingMenuListAdapter;
import com.iflytek.utility.SdCardUtils;

class RingDownloadStartTask
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final String url;

  RingDownloadStartTask(TaoRingTabFragment fragment, String url)
  {
    this.fragment = fragment;
    this.url = url;
  }

  public void run()
  {
    int index = this.fragment.getCategoryIndex(this.fragment.mOpeningCategory);
    // A negative index means the open category is not found, and the task does nothing, not even a
    // toast.
    if (index >= 0)
    {
      if ((this.url == null) || ("".equals(this.url.trim())))
      {
        this.fragment.toast(R.string.set_failed);
        return;
      }
      if (SdCardUtils.checkSdCardWritable(this.fragment.mActivity))
      {
        this.fragment.startDownload();
        RingMenuListAdapter adapter = this.fragment.getAdapterByIndex(index);
        // The adapter lookup can return null, and the download still proceeds without a progress
        // reset.
        if (adapter != null)
          adapter.resetDownloadProgress();
      }
    }
  }
}
