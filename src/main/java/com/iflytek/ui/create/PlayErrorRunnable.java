/*
 * Error handler for the edit fragment's audio pipeline, chosen by msgType: failures in cutting
 * (5), fade/EQ or encoding show a cut-failed toast unless the user cancelled, and decode failures
 * remove the PCM output and explain why.
 */
package com.iflytek.ui.create;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.create.runnable.EncodeRunnable;
import com.iflytek.ui.create.runnable.FadeAndEqRunnable;
import com.iflytek.ui.create.runnable.Mp3DecodeRunnable;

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
		if (msgType == 5 || msgType == FadeAndEqRunnable.ACTION_FADE_EQ 
				|| msgType == EncodeRunnable.ACTION_ENCODE) {
			// A cancelled cut ends quietly: the wait dialog is left as is and no toast appears.
			if (fragment.mCancelCutRing) {
				return;
			} else {
				fragment.dismissWaitDialog();
				fragment.toast("剪切失败");
			}
		} else if (msgType == Mp3DecodeRunnable.ACTION_DECODE) {
			fragment.dismissWaitDialog();
			// The file at mPcmPath is deleted on every decode failure, whatever errorCode is; any
			// other msgType does nothing at all.
			fragment.deleteFile(fragment.mPcmPath);
			if (errorCode == -3) {// 没有SD卡
				fragment.toast(R.string.sd_no_storage_tips);
			} else {
				fragment.toast("解码失败，播放出错");
			}
		}
	}

}
