/*
 * Runs the in-app update flow. checkVersion sends a version request and shows a loading dialog
 * with a timeout; the response is posted to the UI thread, where showUpdateDialog stores the
 * result and builds the update dialog. The dialog is shown either right away or later through
 * showPendingDialog. Choosing update calls startDownload, which hands off to a DownloadReceiver.
 * Download outcomes and dialog buttons go to the state handler: one set with setStateHandler, or
 * else one picked from needUpdate (2 exits the app, 1 does nothing). The HTTP callbacks cast
 * context to Activity, so it must be one.
 */
package com.iflytek.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.iflytek.control.OnTimeoutListener;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.UpdateDialog;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.updateclient.CheckVersionRequest;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.TextLayoutUtils;

public class UpdateChecker implements DialogInterface.OnCancelListener, OnTimeoutListener, HttpResponseListener{

	Context context = null;
	@SuppressLint("SdCardPath")
	private String apkPath = "/sdcard/RingDiy.apk";
	private CheckVersionResult versionResult = null; // 版本升级信息   
	private UpdateStateHandler stateHandler = null; //升级操作类型
	private TimeoutDialog loadingDialog = null;   //检查更新时显示的等待进度条
	private HttpRequest request = null;
	private UpdateDialog updateDialog = null;
	/**
	 * Set from showUpdateDialog's isAutoUpdate and passed as DownloadReceiver's showProgress, so
	 * it controls the progress dialog; isForceUpdate reports whether the update is mandatory.
	 */
	private boolean forceUpdate; //是否显示下载进度框
	private boolean firstShow = true; //是否第一次显示发现新版本的对话框，默认为true
	/**
	 * True once the current update dialog has been shown; each accepted result resets it so
	 * showPendingDialog can show the dialog later.
	 */
	private boolean dialogShown = false;
	protected boolean enabled = true;
	private int styleId = -1;

	/**
	 * 构造方法
	 * 
	 * @param context    上下文
	 * @param appName    应用名
	 * @param apkName    安装包名
	 * @param styleId    自定义升级对话框样式
	 */
	public UpdateChecker(Context context, String appName, String apkName, int styleId){
		this.context = context;
		this.styleId = styleId;
		//apk下载路径
		buildApkPath(appName, apkName);
	}

	/**
	 * 构造apk安装包存放路径
	 * 
	 * @param appName  应用名
	 * @param apkName  安装包名 
	 */
	@SuppressLint("SdCardPath")
	private void buildApkPath(String appName, String apkName){
		// Example: appName "Ring" and apkName "Diy" give "/sdcard/RingDiy.apk"; no separator is
		// inserted.
		apkPath = "/sdcard/" + appName + apkName + ".apk";
	}

	/**
	 * 显示升级等待进度条
	 */
	private void showLoadingDialog() {
		// init timeout dialog to check update.
		loadingDialog = new TimeoutDialog(context);
		// Cancelling the loading dialog aborts the request through onCancel; a timeout goes to
		// onTimeout.
		loadingDialog.setOnCancelListener(this);
		loadingDialog.setOnTimeoutListener(this);
		loadingDialog.show();
	}

	/**取消等待进度条*/
	final void dismissLoadingDialog() {
		// Nulling the field turns repeat calls into no-ops; both response tasks call this method.
		if (loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 检查手机是否存在SD卡
	 * @return 存在SD卡返回true,否则返回false
	 */
	private boolean isSdCardMounted(){
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
	}

	/**启动下载服务*/
	final void startDownload(){
		// 开始下载
		getStateHandler().onStartDownload();
		// The state handler's onStartDownload has already run at this point, even if the card
		// turns out to be unmounted; free space is only reported later by the sdcardfull
		// broadcast.
		boolean isMounted = isSdCardMounted();
		if(isMounted){
			// 显示下载进度对话框
			DownloadReceiver receiver = new DownloadReceiver(context,context.getString(R.string.app_name), context.getString(R.string.downloading_apk),IntParser.parseInt(versionResult.getNeedUpdate()),forceUpdate);

			// 开启后台下载
			receiver.startDownload(versionResult.getDownloadUrl(), apkPath);
			// 设置下载完成回调
			receiver.setCallback(new DownloadResultHandler(this));
		}else{
			Toast.makeText(context, "SD卡不存在", Toast.LENGTH_LONG).show();
			getStateHandler().onDownloadFailEvent();
		}
	}

	/**获取升级操作对象*/
	final UpdateStateHandler getStateHandler(){
		// A handler set with setStateHandler wins; otherwise a new one is built on each call from
		// versionResult, which showUpdateDialog must already have set.
		if(stateHandler != null)
			return stateHandler;
		UpdateStateHandler handler = null;
		// Example: needUpdate "2" gives ExitUpdateHandler and "1" gives DefaultUpdateHandler; any
		// other value leaves handler null.
		switch (IntParser.parseInt(versionResult.getNeedUpdate())) {
		case 2: 
			handler = new ExitUpdateHandler(this); // 强制升级
			break;
		case 1:
			handler = new DefaultUpdateHandler(this); // 用户可取消升级
			break;
		}
		return handler;
	}

	/**停止后台升级服务，退出程序*/
	final void exitApp(){
		// Cleanup must come first, because nothing after killProcess runs.
		Intent service = new Intent(context, KuRingManagerService.class);
		context.stopService(service);
		//清除通知栏信息
		MyApplication.getInstance().cancelNotifications();
		// 结束进程
		android.os.Process.killProcess(android.os.Process.myPid());	
	}

	/**检查版本更新信息*/
	public void checkVersion(){
		try {
			// 发送请求给服务器检查版本升级
			CheckVersionRequest versionRequest = new CheckVersionRequest(context.getString(R.string.downfrom));
			// The request carries the downfrom string resource; the loading dialog is shown only
			// when sendRequest returns a request.
			request = HttpRequestSender.sendRequest(versionRequest, this, versionRequest.getPostContent(), context);
			if (request != null){
				showLoadingDialog();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 显示引导升级的窗口
	 * 
	 * @param result    版本服务器返回的升级信息  
	 * @param isAutoUpdate  传给下载管理，决定是否显示下载进度框
	 */
	public void showUpdateDialog(CheckVersionResult result, boolean isAutoUpdate) {
		if (result != null) {
			// needUpdate "0" means the app is up to date, so only the server's info text is shown.
			if ("0".equalsIgnoreCase(result.getNeedUpdate())) // != 0，有更新
			{
				// 说明已经是最新版本了
				Toast.makeText(context, result.getUpdateInfo(), Toast.LENGTH_SHORT).show();
			} else {
				// A pending update without a download URL only shows its info; versionResult and
				// the existing dialog stay unchanged.
				if (TextLayoutUtils.isBlank(result.getDownloadUrl())) {
					// 下载地址为空，只提示升级信息
					Toast.makeText(context, result.getUpdateInfo(),
							Toast.LENGTH_SHORT).show();
					return;
				}
				versionResult = result;
				forceUpdate = isAutoUpdate;
				//每次更新前，设标记为false
				dialogShown = false;
				String title = "发现" + "新版本";
				if (!TextLayoutUtils.isBlank(result.getUpdateVersion()))
					title += result.getUpdateVersion();     //拼接升级标题
				// 显示更新对话框
				updateDialog = new UpdateDialog(context, title, result.getUpdateInfo(),styleId,new UpdateDialogListener(this));
				updateDialog.setOnCancelListener(new UpdateCancelListener(this));
				// firstShow is cleared after the first display, so later results only build the
				// dialog unless setFirstShow(true) is called again.
				if(firstShow && context instanceof Activity){
					LogUtil.log("upgrade_dev","显示升级窗口");
					updateDialog.show();
					dialogShown = true;
					firstShow = false;
				}else{
					switch (IntParser.parseInt(versionResult.getNeedUpdate())) {
					case 2:
					case 1:
					}	   
				}
			}
		}
	}

	/**
	 * 设置升级操作对象
	 * 
	 * @param handler   操作类型对象
	 */
	public void setStateHandler(UpdateStateHandler handler) {
		this.stateHandler = handler;
	}

	/**
	 * 是否生效
	 * @param enabled
	 */
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	/**
	 * 设置是否第一次显示发现新版本的对话框
	 * @param firstShow
	 */
	public void setFirstShow(boolean firstShow){
		this.firstShow = firstShow;
	}

	public boolean isForceUpdate(){
		if(versionResult != null){
			// Reads the stored result, so this is false until showUpdateDialog accepts a result,
			// and true only for needUpdate 2.
			if(IntParser.parseInt(versionResult.getNeedUpdate()) == 2){
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示(向用户提示升级)
	 */
	public void showPendingDialog()
	{
		// Shows the built dialog at most once per result and does nothing if no dialog exists.
		if(!dialogShown && updateDialog != null){
			updateDialog.show();
			dialogShown = true;
		}
	}

	/**检查更新取消*/
	@Override
	public void onCancel(DialogInterface dialog) {
		// request is null when sendRequest returned nothing or when a timeout has already
		// cancelled it.
		if (request != null) {
			request.cancel();
		}
	}

	/**检查更新请求成功，处理检查更新的结果*/
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		((Activity) context).runOnUiThread(new CheckVersionResponseTask(this,
				requestId, result));
	}

	/**
	 * Both HTTP callbacks post their work with runOnUiThread so dialogs and toasts are touched on
	 * the UI thread.
	 */
	@Override
	public void onHttpRequestError(int requestId, int errorCode, String description) {
		((Activity) context).runOnUiThread(new NetworkErrorTask(this));
	}

	/**检查更新超时*/
	@Override
	public void onTimeout(TimeoutDialog timeoutDialog, int tag) {
		// Nulling request makes a later onCancel skip the cancel call.
		if (request != null) {
			request.cancel();
			request = null;
		}
		Toast.makeText(context, context.getString(R.string.network_timeout),
				Toast.LENGTH_SHORT).show();
	}
}
