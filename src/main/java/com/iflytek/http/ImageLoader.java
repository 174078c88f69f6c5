/*
 * Downloads are chained item by item. loadNext advances index and starts a fresh HttpDownloader
 * that writes into a new dataStream. That downloader's onFinished and onError arrive on the
 * download thread and become messages 1 and 2 on handler. The notify methods find the current item
 * through index, so they must run before the next loadNext.
 */
package com.iflytek.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import com.iflytek.utility.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 顺序下载items里的图片：每次一张，结果由ImageLoadHandler在创建本对象的线程里处理.
 * Bitmap模式下解码成位图，否则把数据交给dataCallback. 设了path的项同时存成文件.
 */
public class ImageLoader implements FileDownloadListener {

	public enum ImageLoaderMode {
		Bitmap, Data
	}

	/* 当前图片的数据 */
	ByteArrayOutputStream dataStream;
	/* 当前下载项索引 */
	int index = -1;
	List<ImageItem> items = new ArrayList<ImageItem>();
	ImageLoaderMode mode = ImageLoaderMode.Bitmap;
	BitmapDecoder decoder;
	LoadCallback dataCallback;
	List<ImageLoaderListener> listeners = new ArrayList<ImageLoaderListener>();

	private final Context context;
	private final ImageLoadHandler handler = new ImageLoadHandler();

	public ImageLoader(Context context) {
		this.context = context;
		handler.loader = this;
	}

	/* 下载下一张 */
	void loadNext() {
		// index starts at -1, so the first call loads item 0. Once past the last item, it starts
		// nothing.
		index++;
		if (index < items.size()) {
			dataStream = new ByteArrayOutputStream();
			HttpDownloader downloader = new HttpDownloader(context);
			// The network type is checked again for each image, so a switch to Wifi midway stops
			// range-by-range requests for the later items.
			downloader.setNonWifi(!NetworkUtils.isWifi(context));
			downloader.download(items.get(index).url, dataStream, this);
		}
	}

	void notifyBitmapLoaded(Bitmap bitmap) {
		String url = items.get(index).url;
		for (ImageLoaderListener listener : listeners) {
			listener.onImageLoaded(this, url, bitmap);
		}
	}

	/* 设了path的项把数据存成文件 */
	void notifyItemLoaded(ImageItem item, byte[] data) {
		if (item.path == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(item.path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void finishLoading() {
		for (ImageLoaderListener listener : listeners) {
			listener.onAllLoaded(this);
		}
	}

	void notifyLoadError(int error) {
		String url = items.get(index).url;
		for (ImageLoaderListener listener : listeners) {
			listener.onLoadError(this, url, error);
		}
	}

	@Override
	public void onError(int status, String err) {
		// arg1 carries HttpDownloader's ERROR_ code or the HTTP status code.
		Message msg = handler.obtainMessage(2);
		msg.arg1 = status;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(String key, long size, String path) {
	}

	@Override
	public void onFinished() {
		handler.sendEmptyMessage(1);
	}
}
