/*
 * Subclasses call startUpload and get a blocking wait dialog. The uploader reports through the
 * three UploadCallback methods, and each of them posts a runnable to mUiHandler. The dialog and
 * toast work therefore runs on the looper of the thread that built the fragment.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.http.protocol.uploadscript.UploadFormat;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.UploadCallback;

/**
 * 制作页的基类：等待框、提示，以及把作品上传的结果转回主线程。
 */
public class CreateWorkBaseFragment extends Fragment implements UploadCallback {

	Activity mActivity;
	String mServerAudioUrl;
	/**
	 * A Handler built with no arguments binds to the creating thread's looper, and every upload
	 * result runnable is posted there.
	 */
	final Handler mUiHandler = new Handler();
	private ProgressDialog mWaitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	void showWaitDialog() {
		// Dismissed first, so repeated calls never leave an orphan dialog on screen.
		dismissWaitDialog();
		// Indeterminate and not cancelable, so it stays until dismissWaitDialog runs.
		mWaitDialog = ProgressDialog.show(mActivity, null, "请稍候…", true, false);
	}

	void dismissWaitDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	void toast(String msg) {
		// mActivity is null before onCreate, and toasts are skipped then.
		if (mActivity != null) {
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	void toast(int resId) {
		if (mActivity != null) {
			toast(mActivity.getString(resId));
		}
	}

	/** 把作品以AAC分块上传，结果经UploadCallback转回主线程；文件不在时不上传，返回false。 */
	boolean startUpload(String path) {
		MultiFileUploader uploader = new MultiFileUploader();
		uploader.addFilePath(path);
		uploader.setUploader(new UploadFormat("aac"));
		uploader.setCallback(this);
		boolean started = uploader.startUpload(true, mActivity);
		// The dialog appears only when an upload really started; on false the caller must report
		// the failure.
		if (started) {
			showWaitDialog();
		}
		return started;
	}

	/** 作品上传成功，url为服务器上的音频地址。 */
	void onUploadFileSucess(String url) {
		dismissWaitDialog();
		toast("作品上传成功");
	}

	@Override
	public void onUploadV5Complete(UploadScriptResultV5 result) {
		mUiHandler.post(new UploadResultRunnable(this, result));
	}

	@Override
	public void onUploadComplete(UploadScriptResult result) {
		// The older result type only closes the dialog, with no success toast.
		mUiHandler.post(new DismissWaitDialogRunnable(this));
	}

	@Override
	public void onUploadError(int errorCode) {
		mUiHandler.post(new UploadErrorRunnable(this, errorCode));
	}
}
