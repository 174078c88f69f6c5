/*
 * Downloads a list of files one at a time into temp files and reports through notifyDone when the
 * list runs out. start resets index and calls downloadCurrent, which skips items whose target
 * already has content; otherwise it opens a FileOutputStream on the temp name and starts an
 * HttpDownloader with this as listener. Download callbacks post messages to DownloadHandler, which
 * renames or drops the temp file and then calls advance or closeStream and notifyDone. advance
 * increments index and re-enters downloadCurrent.
 */
package com.iflytek.http;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * 文件下载管理
 * */
public class DownloadManager implements FileDownloadListener {

	/**
	 * A new instance is created for each item that needs downloading, so cancel only reaches the
	 * most recent one.
	 */
	private HttpDownloader downloader = null;

	/* 待下载的图片 */
	List<TempFileInfo> items = new ArrayList<>();
	/* 当前下载对象索引 */
	int index = 0;

	/* 消息处理 */
	private DownloadHandler handler = new DownloadHandler(this);
	/* 返回回调 */
	private ResultListener callback;
	/* 输出缓存流 */
	FileOutputStream outputStream;
	/* 当前处理的上下文 */
	private Context context;

	public DownloadManager(Context context) {
		this.context = context;
	}

	/* 下载 指定索引的图片 */
	private void downloadCurrent() {

		// An index past the end ends the chain: advancing past a last item that was already there
		// closes the stream and reports done, as the handler does after a download.
		if (index < items.size()) {
			String url = items.get(index).name;

			url = FreeFlowHelper.replaceHost(context, url);
			/* 临时文件路径 */
			String baseName = items.get(index).baseName;
			/* 判断临时文件是否存在，如果存在则不需要下载 */
			boolean needDownload = true;

			if (baseName != null) {
				File file = new File(baseName);
				// An existing but empty target counts as missing, so a zero-length file is
				// downloaded again.
				if (file.exists() && file.length() > 0) {
					needDownload = false;
				}
			}

			if (!needDownload) {
				// 第一张图片下载完毕，通知加载第一张图片
				if (index == 0) {
					Intent intent = new Intent("splash_downloaded");
					intent.putExtra("file_path", items.get(index).baseName);
					context.sendBroadcast(intent);
				}
				// 下载下一张
				this.advance();
			} else {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					// 准备输出流
					outputStream = new FileOutputStream(items.get(index).getTempName());
				} catch (Exception e) {
					// If the temp stream can't be opened, the chain stops here: index is not
					// advanced and notifyDone is never called.
					return;
				}
				downloader = new HttpDownloader(context);
				downloader.setNonWifi(isNotWifi());
				/* 发起下载 */
				downloader.download(url, outputStream, this);

				LogUtil.info("kuyin", "下载图片地址：" + url);
			}
		} else {
			closeStream();
			notifyDone();
		}
	}

	/* 判断当前网络状况 */
	private boolean isNotWifi() {
		boolean ret = true;
		/* 当前网络类型 */
		if (context != null) {
			String network = NetworkUtils.getNetworkType(context);
			if (network == null) {
				// A null network type is treated as Wifi, so the result is false; only a null
				// context leaves it true.
				network = "Wifi";
			}
			/* 是否是wifi */
			if ("Wifi".equalsIgnoreCase(network.trim())) {
				ret = false;
			}
		}
		return ret;
	}

	/* 下载下一张 */
	final void advance() {
		index++;
		downloadCurrent();
	}

	/* 通知下载结果 */
	final void notifyDone() {
		if (callback != null) {
			callback.onResult(this);
		}
	}

	/* 关闭流 */
	final void closeStream() {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* 启动下载 */
	public void start() {
		index = 0;
		// With an empty list nothing starts and notifyDone is never called.
		if (items.size() > 0) {
			downloadCurrent();
		}
	}

	@Override
	public void onError(int status,String err) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = status;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(String key, long size, String path) {
	}

	/* 添加图片 */
	public void addItems(List<TempFileInfo> items) {
		if (items != null) {
			int count = items.size();
			for (int loop = 0; loop < count; loop++) {
				TempFileInfo item = items.get(loop);
				if (item == null || item.name == null || !item.name.toLowerCase().startsWith("http://") || item.baseName == null) {
					continue;
				}
				this.items.add(item);
			}
		}
	}

	@Override
	public void onFinished() {
		boolean first = index == 0;
		// The rename is queued before the broadcast, so the receiver finds the file.
		handler.sendEmptyMessage(1);
		// 第一张图片下载完毕，通知加载第一张图片
		if (first) {
			Intent intent = new Intent("splash_downloaded");
			intent.putExtra("file_path", items.get(0).baseName);
			context.sendBroadcast(intent);
		}
	}

	/* 取消下载 */
	public void cancel() {
		if (downloader != null) {
			downloader.cancel();
		}
	}

}
