package com.iflytek.ui.create;

import com.iflytek.gionee.ringdiyclient.R;

class PlayErrorRunnable implements Runnable {
	final LocalMusicEditFragment fragment;
	final int msgType;
	final int errorCode;
	
	PlayErrorRunnable(LocalMusicEditFragment fragment, int msgType, int errorCode) {
		this.fragment = fragment;
		this.msgType = msgType;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		// Types 5, 10 and 8 report a cut failure unless the cut was cancelled. Type 1 also deletes
		// the PCM file, and other types do nothing.
		if (msgType == 5 || msgType == 10 
				|| msgType == 8) {
			if (fragment.mCancelCutRing) {
				return;
			} else {
				fragment.dismissWaitDialog();
				fragment.toast("剪切失败");
			}
		} else if (msgType == 1) {
			fragment.dismissWaitDialog();
			fragment.deleteFile(fragment.mPcmPath);
			if (errorCode == -3) {// 没有SD卡
				fragment.toast(R.string.sd_no_storage_tips);
			} else {
				fragment.toast("解码失败，播放出错");
			}
		}
	}

}
