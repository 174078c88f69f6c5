/*
 * Uploads a list of files to the server as one byte sequence cut into 200 KB blocks, one request
 * per block. startUpload sizes the files, computes the block count and sends block 0. Each
 * successful result callback stores the returned server path and sends the next block, until the
 * last block reports completion to the UploadCallback. A failed result, missing config or
 * IOException ends the chain through onUploadError. blockIndex, blockCount and serverPath are
 * shared by the whole chain, so one upload must finish before startUpload is called again.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.uploadscript.UploadScriptClient;
import com.iflytek.http.protocol.uploadscript.UploadScriptListener;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.ConfigManager;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.SecurityKeyUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultiFileUploader implements UploadScriptListener {
	List filePaths = new ArrayList();
	/**
	 * Filled by startUpload and read by MultiFileInputStream together with filePaths and
	 * totalSize.
	 */
	long[] fileSizes;
	long totalSize;
	private int blockCount;
	private int blockIndex = 0;
	/**
	 * 204800 bytes; package-visible so MultiFileInputStream can turn a block number into byte
	 * positions.
	 */
	int blockSize = 200 * 1024;
	private UploadCallback callback;
	private UploadScriptClient uploader = new UploadScriptClient();
	private int retryCount = 0;
	private Context context;
	private String serverPath;
	
	/**
	 * Fails, and leaves fileSizes null, if no paths were added or any file is missing or empty.
	 */
	private boolean collectFileSizes() {
		int size = filePaths.size();
		if (size > 0) {
			fileSizes = new long[size];
			int index = 0;
			for (int i = 0; i < size; i++) {
				String path = (String)filePaths.get(i);
				File file = new File(path);
				if (!file.exists() || file.length() <= 0) {
					LogUtil.log("mroe", "文件" + path + "不存在");
					fileSizes = null;
					return false;
				}
				fileSizes[index++] = file.length();
			}
			return true;
		}
		return false;
	}
	
	private void computeBlockCount() {
		// Example: 450000 bytes in total gives (450000 + 204799) / 204800 = 3 blocks.
		totalSize = 0;
		for (int i = 0, n = fileSizes.length; i < n; i++) {
			totalSize += fileSizes[i];
		}
		// 向上取整
		blockCount = (int)((totalSize + blockSize - 1) / blockSize);
	}
	
	/**
	 * Returns true whenever config info exists; the request's outcome arrives later through the
	 * callbacks of the listener set here.
	 */
	private boolean uploadNextBlock() throws IOException {
		boolean result = true;

		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		if (null == configInfo) {
			return false;
		}

		// A fresh stream for each block, positioned by blockIndex.
		MultiFileInputStream mfs = new MultiFileInputStream(this, blockIndex);
		uploader.setListener(this);
		uploader.setInputStream(mfs);
		String signstr = SecurityKeyUtil.getKey();
		// Sends the serverPath taken from the previous block's result, together with the block
		// number and the block count.
		uploader.upload(context, configInfo.getBaseUrl(), signstr, context.getString(R.string.app_id), configInfo.getUid(), serverPath,
				this.blockIndex, this.blockCount);

		return result;
	}

	public void cancel() {
		if (uploader != null) {
			uploader.cancel();
		}
	}
	
	@Override
	public void onUploadError(int errorCode) {
		if (callback != null) {
			callback.onUploadError(errorCode);
		}
	}

	@Override
	public void onUploadResult(UploadScriptResult uploadResp) {
		if (!uploadResp.requestSuccess()) {
			this.onUploadError(-1);
		}else {
			serverPath = uploadResp.getPath();
			// An empty path is only logged; the chain continues with it.
			if (serverPath == null ||"".equalsIgnoreCase(serverPath.trim())) {
				LogUtil.log("kdoe","服务器返回的上传目录地址为空");
			}
			// Example: with 3 blocks, the results for blocks 0 and 1 each send the next block, and
			// the result for block 2 reports completion.
			if(blockIndex >= this.blockCount - 1) {
				if (callback != null) {
					callback.onUploadComplete(uploadResp);
				}
				return ;
			}
			blockIndex ++ ;
			try {
				if (!this.uploadNextBlock()) {
					this.onUploadError(-1);					
				}
			} catch (IOException e) {
				e.printStackTrace();
				this.onUploadError(-1);
			}
		}
	}
	
	@Override
	public void onUploadV5Result(UploadScriptResultV5 uploadResp) {
		// Chains blocks the same way as onUploadResult, but the path comes from mServerAudioUrl
		// and completion goes to onUploadV5Complete.
		if (!uploadResp.requestSuccess()) {
			this.onUploadError(-1);
		} else {
			serverPath = uploadResp.mServerAudioUrl;
			if (serverPath == null ||"".equalsIgnoreCase(serverPath.trim())) {
				LogUtil.log("kdoe","服务器返回的上传目录地址为空");
			}

			if (blockIndex >= this.blockCount - 1) {
				if (callback != null) {
					callback.onUploadV5Complete(uploadResp);
				}
				return ;
			}

			blockIndex++;
			try {
				if (!this.uploadNextBlock()) {
					this.onUploadError(-1);
				}
			} catch (IOException e) {
				e.printStackTrace();
				onUploadError(-1);
			}
		}
	}
	
	/**
	 * A null argument keeps the current client.
	 */
	public void setUploader(UploadScriptClient uploader) {
		if (uploader != null) {
			this.uploader = uploader;
			this.uploader.setListener(this);
		}
	}

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	public void addFilePath(String path) {
		// Paths that are null or do not exist when added are dropped without notice.
		if (path != null && new File(path).exists()) {
			filePaths.add(path);
		}
	}

	/**
	 * Resets block progress for a new chain; serverPath is not reset here.
	 */
	public boolean startUpload(boolean needCheck, Context ctx) {
		boolean result = true;
		blockIndex = 0;
		blockCount = 0;

		context = ctx;
		// With needCheck false, sizes are read without checks, and File.length() gives 0 for a
		// missing file.
		if (!needCheck || collectFileSizes()) {
			if (!needCheck) {
				int size = filePaths.size();
				if (size > 0) {
					fileSizes = new long[size];
					int index = 0;
					for (int i = 0; i < size; i++) {
						String path = (String)filePaths.get(i);
						File file = new File(path);
						fileSizes[index++] = file.length();
					}
				}else {
					// With no files it returns false and does not notify the callback.
					return false;
				}
			}
			computeBlockCount();
			try {
				// startUpload returns true even if this returns false for missing config; only an
				// IOException reaches the callback, as -100.
				uploadNextBlock();
			} catch (IOException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onUploadError(-100);
				}
			}
		}else {
			result = false;
		}
		return result;
	}

}
