/*
 * Advances the edit fragment's audio pipeline after a background step finishes, with path naming
 * that step's output. A finished cut (step 5) starts a fade/EQ pass, whose end starts encoding to
 * mDstAAcFile; encoding then leads to setting or saving, and step 9 completes a save. The cut,
 * fade/EQ, decode and encode branches clear the fragment's reference to the step that just ended,
 * and a finished decode starts playback in the mode chosen by mDecodeTpye.
 */
package com.iflytek.ui.create;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.create.runnable.EncodeRunnable;
import com.iflytek.ui.create.runnable.FadeAndEqRunnable;
import com.iflytek.ui.create.runnable.Mp3DecodeRunnable;
import com.iflytek.ui.create.runnable.RunnableExecutor;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AudioUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RingSetHelper;

class ProcessStepRunnable implements Runnable {
	final LocalMusicEditFragment fragment;
	final int step;
	final String path;
	
	ProcessStepRunnable(LocalMusicEditFragment fragment, int step, String path) {
		this.fragment = fragment;
		this.step = step;
		this.path = path;
	}

	@Override
	public void run() {
		if (step == Mp3DecodeRunnable.ACTION_DECODE) {// 音频解码
			fragment.mDecodeSuccess = true;
			fragment.mDecodeRunnable = null;
			fragment.dismissWaitDialog();
			// EQ and fade-in-plus-EQ both play mStartPos to mEndPos with both flags true; fade-in
			// plays mStartPos to mFadeInEndPos with flags true,false; fade-out plays
			// mFadeOutStartPos to mEndPos with false,true; any other type starts no playback.
			if (fragment.mDecodeTpye == LocalMusicEditFragment.DECODE_EQ) {// 等化播放
				fragment.onPlay(fragment.mStartPos, fragment.mEndPos, true, true, fragment.PLAY_TYPE_ALL);
			} else if (fragment.mDecodeTpye == LocalMusicEditFragment.DECODE_FADE_IN) {// 淡入播放
				fragment.onPlay(fragment.mStartPos, fragment.mFadeInEndPos, true, false, fragment.PLAY_TYPE_FADE);
			} else if (fragment.mDecodeTpye == LocalMusicEditFragment.DECODE_FADE_OUT) {// 淡出播放
				fragment.onPlay(fragment.mFadeOutStartPos, fragment.mEndPos, false, true, fragment.PLAY_TYPE_FADE);
			} else if (fragment.mDecodeTpye == LocalMusicEditFragment.DECODE_FADE_IN_ALL) {// 淡入+等化播放
				fragment.onPlay(fragment.mStartPos, fragment.mEndPos, true, true, fragment.PLAY_TYPE_ALL);
			}
		} else if (step == EncodeRunnable.ACTION_ENCODE) {// 保存、设置
			fragment.mEncodeRunnable = null;
			// A cancelled cut stops here; operate type 0 closes the dialog and calls startSet,
			// type 2 calls startSave with the dialog still open, and any other type does nothing.
			if (!fragment.mCancelCutRing) {
				if (fragment.mOperateType == 0) {
					fragment.dismissWaitDialog();
					fragment.startSet(fragment.mDstAAcFile);
				} else if (fragment.mOperateType == 2) {
					fragment.startSave(fragment.mDstAAcFile, false);
				}
			}
		} else if (step == 5) {// 音频裁剪
			fragment.mAudioCutRunnable = null;
			// Fade/EQ reads the cut output at path and writes PCM to mFadeAndEqPcmPath using
			// mAudioParam, so the decode must already have delivered audio parameters.
			fragment.mFadeAndEqRunnable = new FadeAndEqRunnable(path, fragment.mFadeAndEqPcmPath,
					 fragment.mAudioParam.getSampleRate(), 
					 fragment.mAudioParam.getBitsPerSample(),
					 fragment.mAudioParam.getChannelCount(), 
					 fragment);// 音频处理
			fragment.mFadeAndEqRunnable.setEqType(fragment.getEqType());
			fragment.mFadeAndEqRunnable.setFadeInDuration(fragment.getFadeInDuration());
			fragment.mFadeAndEqRunnable.setFadeOutDuration(fragment.getFadeOutDuration());
			RunnableExecutor.getInstance().execute(fragment.mFadeAndEqRunnable);
		} else if (step == FadeAndEqRunnable.ACTION_FADE_EQ) {// 文件压缩转换
			fragment.mFadeAndEqRunnable = null;
			fragment.mEncodeRunnable = new EncodeRunnable(path,fragment.mDstAAcFile, fragment);
			// The third argument is the raw PCM bit rate, sample rate times bits times channels;
			// for 44100 Hz 16-bit stereo that is 44100 × 16 × 2 = 1,411,200.
			fragment.mEncodeRunnable.setEncodeParams(fragment.mAudioParam.getSampleRate(),
					fragment.mAudioParam.getChannelCount(),
					fragment.mAudioParam.getSampleRate() * fragment.mAudioParam.getBitsPerSample()* fragment.mAudioParam.getChannelCount(),
					fragment.mAudioParam.getBitsPerSample());
			RunnableExecutor.getInstance().execute(fragment.mEncodeRunnable);
		} else if (step == 9) {// 保存结束
			fragment.mIsWorkSaved = true;// 标记作品已保存
			
			fragment.rememberLastParam();// 记住本次设置的淡入淡出时长和等化类型
			
			fragment.dismissWaitDialog();
			long len = AudioUtils.getDuration(path);
			// A negative duration from getDuration is clamped to 0 before the file is registered.
			if (len < 0) {
				len = 0;
			}
			// Only a return of 1 counts as success; either way the save-complete toast below still
			// shows.
			int isSuccess = RingSetHelper.addToMediaLibrary(fragment.mActivity, path, path, len, false);
			if (1 == isSuccess) {
				LogUtil.log("asmith", "保存成功后加入金立手机媒体库成功");
			} else {
				LogUtil.log("asmith", "保存成功后加入金立手机媒体库失败");
			}
			// The save-complete message is filled with the ring folder path and the local ring
			// label.
			fragment.toast(String.format(fragment.mActivity.getString(R.string.save_complete_tips), 
					StoragePaths.getInstance().getRingPath(), 
					fragment.mActivity.getString(R.string.mypage_local_ring)));
			
			// 分析这次作品的淡入和等化状态
			fragment.analyseFadeAndEqStat();
		}
	}
}
