/*
 * Applies a finished local-audio scan on the list fragment: closes the wait dialog, then either
 * fills both audio lists with the results, shows the list and caches them, or, for a null or empty
 * result, clears both lists and the cache, hides the list and says nothing was found.
 */
package com.iflytek.ui.create;

import android.view.View;

import com.iflytek.cache.AudioInfoCache;
import com.iflytek.utility.AudioInfoData;

import java.util.ArrayList;

class ScanResultRunnable implements Runnable {
	final LocalMusicFragment fragment;
	final ArrayList audioList;
	
	ScanResultRunnable(LocalMusicFragment fragment, ArrayList audioList) {
		this.fragment = fragment;
		this.audioList = audioList;
	}

	@Override
	public void run() {
		fragment.dismissWaitDialog();
		if (audioList != null && audioList.size() > 0) {// 扫描出音频文件
			fragment.mAudioInfos.clear();
			fragment.mAudioInfos.addAll(audioList);
			fragment.mTotalAudioInfos.clear();
			fragment.mTotalAudioInfos.addAll(audioList);
			fragment.mListView.setVisibility(View.VISIBLE);
			fragment.updateView();
			// 加入到缓存ArrayList
			AudioInfoData aid = new AudioInfoData();
			// The same list object that fed both fragment lists is what gets cached.
			aid.setList(audioList);
			AudioInfoCache.save(aid, true);
		} else {// 未扫描到音频文件
			fragment.mAudioInfos.clear();
			fragment.mTotalAudioInfos.clear();
			fragment.mListView.setVisibility(View.GONE);
			AudioInfoCache.clear(true);
			fragment.toast("没有扫描到本地音频文件");
		}
	}
}
