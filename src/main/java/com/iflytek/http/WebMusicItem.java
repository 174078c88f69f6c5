/*
 * Plain mutable holder for one ring download; DownloadListener's onProgress and onProgressMax read
 * its two byte counts from the item.
 */
package com.iflytek.http;

/**
 * 待下载的铃声文件信息：地址、保存的文件名、文件总长度和已下载的字节数.
 */
public class WebMusicItem {

	/** 保存的文件名（下载中为临时文件名）. */
	private String fileName;
	/** 文件下载地址. */
	private String fileDownloadUrl;
	/** 已下载的字节数. */
	private int currentDownloadingSize;
	/** 文件总长度. */
	private int fileLength;

	public WebMusicItem() {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDownloadUrl() {
		return fileDownloadUrl;
	}

	public void setFileDownloadUrl(String fileDownloadUrl) {
		this.fileDownloadUrl = fileDownloadUrl;
	}

	/**
	 * Both counts are ints, so they hold byte values only up to Integer.MAX_VALUE (2147483647).
	 */
	public int getCurrentDownloadingSize() {
		return currentDownloadingSize;
	}

	public void setCurrentDownloadingSize(int currentDownloadingSize) {
		this.currentDownloadingSize = currentDownloadingSize;
	}

	public int getFileLength() {
		return fileLength;
	}

	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}
}
