package com.iflytek.http;

/**
 * 铃声下载（DownloadTask）的回调.
 */
public interface DownloadListener {

	/** 开始从网络下载. */
	void onDownloadStarted(WebMusicItem item);

	/** 文件总长度已知（item.getFileLength()）. */
	void onProgressMax();

	/** 又收到一段数据，item.getCurrentDownloadingSize()为已下载的字节数. */
	void onProgress(WebMusicItem item);

	/** 文件已保存到下载目录. */
	void onDownloadCompleted();

	/**
	 * 下载失败.
	 * @param major true为地址或服务器错误，false为网络读写错误.
	 */
	void onError(boolean major);

	/** SD卡不可用. */
	void onSdcardInvalid();

	/** SD卡剩余空间不够. */
	void onSdcardSpaceError();
}
