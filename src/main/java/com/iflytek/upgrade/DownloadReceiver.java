/*
 * Drives one upgrade download: it optionally builds a progress dialog, registers itself for the
 * download service's progress and result broadcasts, and starts the service. Each terminal
 * broadcast (complete, cancel, failed, SD card error, SD card full) dismisses any open confirm
 * dialog and stops the service, which also unregisters the receiver. When a callback is set, it
 * also dismisses the progress dialog and notifies the DownloadCallback. A back press opens a
 * confirm dialog whose OK button leads into the same stop path.
 */
package com.iflytek.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.LogUtil;

/**
 * 下载管理，根据showProgress决定是否显示进度条
 * 
 * 
 */
public class DownloadReceiver extends BroadcastReceiver implements
		BackKeyListener {

	// 下载进度框
	DownloadProgressDialog progressDialog = null;

	// 应用Context
	Context context = null;

	// 下载回调
	DownloadCallback callback = null;

	// 是否已经停止了下载服务
	private boolean serviceStopped = false;

	/**
	 * Kept so that a terminal broadcast can close the confirmation if it is still open.
	 */
	private ConfirmDialog cancelDialog;

	/**
	 * When false no progress dialog is built, so progressDialog stays null and progress broadcasts
	 * change nothing.
	 */
	private boolean showProgress = true;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            应用Context
	 */
	public DownloadReceiver(Context context, String appName, String updateTip,
			int forceUpdate, boolean showProgress) {
		// 是否显示下载对话框
		this.showProgress = showProgress;
		this.context = context;
		if (this.showProgress) {
			// 初始化进度框
			progressDialog = new DownloadProgressDialog(context,
					context.getString(R.string.app_name),
					"正在下载安装包...");
			// Back does not cancel the dialog by itself; onBackPressed's confirm dialog handles it
			// instead.
			progressDialog.setCancelable(false);
			progressDialog.setBackListener(this);

			// 下载手动取消
			progressDialog.setOnCancelListener(new DownloadCancelListener(this));

			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});
		}

		// 注册广播Receiver，供下载服务更新下载状态，下载结束时注销
		IntentFilter filter = new IntentFilter(
				"com.iflytek.somusic.updatedownloadprogress");
		// 升级下载成功
		filter.addAction("com.iflytek.somusicbeta.downloadcomplete");
		// 升级下载取消
		filter.addAction("com.iflytek.somusicbeta.downloadcancel");
		// 升级下载失败
		filter.addAction("com.iflytek.somusicbeta.downloadfailed");
		filter.addAction("sdcardError");
		filter.addAction("sdcardfull");
		// RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from delivering these
		// actions to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}

		serviceStopped = false;
	}

	/**
	 * 停止下载服务
	 */
	public void stopDownloadService() {
		// The flag limits stop and unregister to a single run, since the cancel listener, confirm
		// OK and every terminal broadcast call this; a second unregisterReceiver would throw
		// IllegalArgumentException.
		if (!serviceStopped) {
			KuRingManagerService.stopUpgradeDownload(context);
			serviceStopped = true;
			context.unregisterReceiver(this);
		}
	}

	/**
	 * 设置下载完成回调
	 * 
	 * @param callback
	 */
	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	/**
	 * 通过KuRingManagerService在后台下载
	 * 
	 * @param filename
	 * @param url
	 */
	public void startDownload(String url, String filename) {

		// The dialog is shown even when url is null; in that case only a log line is written and
		// no download starts.
		if (this.showProgress) {
			// 显示进度对话框
			progressDialog.show();
		}

		if (url == null) {
			LogUtil.log("upgrade_dev", "软件更新的下载地址为空");
		} else {
			LogUtil.info("kuyin", "更新软件下载地址：" + url);
			// 替换下载地址
			String realUrl = FreeFlowHelper.replaceHost(context, url);
			// 开启service，进行后台下载
			KuRingManagerService.startUpgradeDownload(context, realUrl);
		}
	}

	/**
	 * dialog onkeydown
	 */
	@Override
	public void onBackPressed() {
		// A new confirm dialog is built on each back press, and only the latest one is kept for
		// later dismissal.
		cancelDialog = new ConfirmDialog(context, context.getString(
				R.string.app_name), "是否取消", true);
		// OK hides the progress dialog, reports cancel and stops the service; its cancel button
		// does nothing, so the download keeps running.
		cancelDialog.setListener(new UpdateConfirmListener(this));
		cancelDialog.show();

	}

	/**
	 * 更新下载进度或下载完成或取消时刷新进度框。
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equalsIgnoreCase("com.iflytek.somusic.updatedownloadprogress")) {
			// 下载进度
			if (progressDialog != null) {
				// The extra defaults to 0 when the broadcast lacks it.
				int progress = intent.getIntExtra("progress", 0);
				progressDialog.updateProgress(progress);
			}
		} else if (action.equalsIgnoreCase("com.iflytek.somusicbeta.downloadcomplete")) {
			// 下载成功
			if (cancelDialog != null) {
				// Closing the confirmation here stops the user from cancelling a download that has
				// already finished.
				cancelDialog.dismiss();
				cancelDialog = null;
			}

			// The progress dialog is dismissed only when a callback is set; nulling the field
			// makes the other branches' null checks skip it.
			if (callback != null) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				// On success the callback runs before the service is stopped, while the cancel and
				// failure branches stop the service first.
				callback.onSuccess();
			}

			// 关闭下载服务
			stopDownloadService();
		} else if (action.equalsIgnoreCase("com.iflytek.somusicbeta.downloadcancel")) {
			// 取消下载
			// 关闭下载服务
			stopDownloadService();
			if (cancelDialog != null) {
				cancelDialog.dismiss();
				cancelDialog = null;
			}

			if (callback != null) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				callback.onCancel();
			}
		} else if (action.equalsIgnoreCase("com.iflytek.somusicbeta.downloadfailed")) {
			// 下载失败
			// 关闭下载服务
			stopDownloadService();
			if (cancelDialog != null) {
				cancelDialog.dismiss();
				cancelDialog = null;
			}
			if (callback != null) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				// A null message makes DownloadResultHandler show its default failure toast.
				callback.onFailure(null);
			}
		} else if (action.equalsIgnoreCase("sdcardError")) {
			// sdcard状态错误，终止下载
			// 关闭下载服务
			stopDownloadService();
			if (cancelDialog != null) {
				cancelDialog.dismiss();
				cancelDialog = null;
			}
			if (callback != null) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				callback.onFailure(null);
			}

		} else if (action.equalsIgnoreCase("sdcardfull")) {
			// sdcard空间不足，终止下载
			stopDownloadService();
			if (cancelDialog != null) {
				cancelDialog.dismiss();
				cancelDialog = null;
			}
			if (callback != null) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Only this branch passes a message, and DownloadResultHandler shows it instead of
				// the default text.
				callback.onFailure("存储空间不足，升级失败");
			}
		}
	}
}
