/*
 * Shows an options panel for one audio item and drives either local ring setting or server
 * color-ring setup. Local buttons record an action and call prepareAudio, which downloads the file
 * when localPath is missing and re-enters through RunCompleteTask to apply it; type 0 hands the
 * URL to workCallback instead. The color-ring button runs setColorRing: login or bind dialogs when
 * needed, an upload for local files without a server URL, then checkAndSubmit, which queries ring
 * status (request 234) or saves the work (request 229). Download, upload and login-failure results
 * are posted to handler as Runnable tasks, and progressDialog's tag picks what a cancel or timeout
 * aborts.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestBuilder;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.uploadscript.UploadFormat;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.OpenBizActivity;
import com.iflytek.ui.bussness.RingOrderService;
import com.iflytek.ui.create.runnable.AudioDownloadTask;
import com.iflytek.ui.create.runnable.DecodeCallback;
import com.iflytek.ui.create.runnable.RunnableExecutor;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.TagRequestFilter;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.UploadCallback;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.utility.AudioUtils;
import com.iflytek.utility.ClickStatistics;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.internal.DualSimChecker;

import java.io.File;

/**
 * @ClassName: RingOptionsDialog
 * @Description: 铃声操作面板
 */
@SuppressLint("InflateParams")
public class RingOptionsDialog extends SetLocalRingDialog implements
		OpenRingListener, AudioEventListener, VolleyResponseListener,
		DecodeCallback, UploadCallback {
	protected int type;// 0为彩铃，1为aac，2为mp3
	protected String audioUrl;// 服务器音频地址
	private String ringName;

	private View slotTwoRingBtn;// 双卡设置铃声
	private View slotTwoSmsBtn;// 双卡设置短信铃声
	protected View colorBtn;// 彩铃
	private View layoutView;

	protected WorkSaveCallback workCallback;
	protected SourceCallback sourceCallback;

	protected boolean autoStart;

	/**
	 * Only stores arguments; the panel views are built lazily by showDialog on first show.
	 */
	public RingOptionsDialog(Activity activity, BaseFragment fragment,
			int type, String audioUrl, String resId, String resName,
			String path, String name, String title, Handler handler,
			OnRingSetListener ringSetListener, WorkSaveCallback cb, boolean autoStart,
			SourceCallback sourceCB) {
		this.activity = activity;
		this.fragment = fragment;
		this.type = type;
		this.audioUrl = audioUrl;
		this.path = path;
		this.name = name;
		this.ringName = title;
		this.resId = resId;
		this.resName = resName;
		this.handler = handler;
		this.ringSetListener = ringSetListener;
		this.workCallback = cb;
		this.sourceCallback = sourceCB;
		this.autoStart = autoStart;
		dismissCallback = false;
	}

	@Override
	protected void buildDialog() {
		// All buttons share this object as click listener and onClick tells them apart by
		// reference, so these fields must hold the inflated views before any click.
		View v = LayoutInflater.from(activity).inflate(
				R.layout.select_options_layout, null);
		this.layoutView = v;
		colorBtn = v.findViewById(R.id.set_color_btn);
		this.ringLayout = v.findViewById(R.id.set_ringtone_btn);
		this.alarmLayout = v.findViewById(R.id.set_alarm_btn);
		this.smsLayout = v.findViewById(R.id.set_sms_btn);
		slotTwoSmsBtn = v.findViewById(R.id.set_slot_two_sms);
		slotTwoRingBtn = v.findViewById(R.id.set_ringtone_btn_2);
		this.cancelView = v.findViewById(R.id.close_btn);

		colorBtn.setOnClickListener(this);

		ringLayout.setOnClickListener(this);
		smsLayout.setOnClickListener(this);
		alarmLayout.setOnClickListener(this);
		slotTwoRingBtn.setOnClickListener(this);
		slotTwoSmsBtn.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		// Without a second SIM the slot-two buttons become INVISIBLE rather than GONE, so they
		// keep their layout space, and the slot-one labels switch to the generic wording.
		if (DualSimChecker.hasDualSim(activity)) {
			slotTwoRingBtn.setVisibility(View.VISIBLE);
			slotTwoSmsBtn.setVisibility(View.VISIBLE);
			((TextView) ringLayout).setText(R.string.ringtone_solt1);
			((TextView) smsLayout).setText(R.string.sms_ring_solt1);
		} else {
			slotTwoRingBtn.setVisibility(View.INVISIBLE);
			slotTwoSmsBtn.setVisibility(View.INVISIBLE);
			((TextView) ringLayout).setText(R.string.setto_default_ring);
			((TextView) smsLayout).setText(R.string.setto_sms_ring);
		}

		// OptionsDialog's dismiss hook resets action to -1 and deletes the temporary download;
		// this object also receives the dismiss and cancel events.
		dialog = new OptionsDialog(this, activity);
		dialog.setOnDismissListener(this);
		dialog.setOnCancelListener(this);
		dialog.getWindow().setWindowAnimations(R.style.dialog_alpha_anim);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(v);
	}

	protected void showToast(int id) {
		Toast.makeText(activity, activity.getString(id), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Only request code 1003 is forwarded to resultHandler; other codes are dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1003:
			if (resultHandler != null) {
				resultHandler.handleActivityResult(resultCode, requestCode,
						data);
			}
			break;
		}
	}

	/**
	 * Login success re-enters setColorRing through onLoginSuccess; failure is posted to handler as
	 * a toast.
	 */
	private LoginResultListener loginCallback = new RingOptionsLoginListener(this);

	private ResultListener confirmCallback = new ConfirmCallbackAdapter(this);

	private OrderResultHandler resultHandler = new OrderResultHandler(this);

	@Override
	public void showOrderPage(int type, String ringName) {
		resultHandler.showPage(OpenBizActivity.class, type, ringName);
	}

	protected void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Type 2 picks its format from the file extension, so a path ending in neither mp3 nor aac
	 * gets no format. Type 1 is always aac. The progress dialog is tagged uploadTag, so
	 * cancelling it cancels the upload.
	 */
	protected void uploadFile(boolean progress) {
		// Without the progress dialog there is no uploadTag dialog to cancel or time out, so only
		// a direct cancelUpload call stops the upload.
		if (progress) {
			showProgressDialog(true, -1, uploadTag);
		}
		// A new uploader replaces any earlier one in fileUploader, so cancelUpload affects only
		// the latest upload.
		fileUploader = new MultiFileUploader();
		fileUploader.addFilePath(path);
		if (type == 2) {
			if (path.endsWith("mp3")) {
				fileUploader.setUploader(new UploadFormat("mp3"));
			} else if (path.endsWith("aac")) {
				fileUploader.setUploader(new UploadFormat("aac"));
			}
		} else if (type == 1) {
			fileUploader.setUploader(new UploadFormat("aac"));
		}
		fileUploader.setCallback(this);
		fileUploader.startUpload(true, activity);
	}

	// 设置彩铃
	protected void setColorRing() {
		// Types 1 and 2 need the source file at path before anything else; type 0 is a server work
		// and skips this check.
		if (type != 0) {
			if (TextLayoutUtils.isBlank(path)) {
				showToast(R.string.no_file_insdcard);
				return;
			}
			if (!new File(path).exists()) {
				showToast(R.string.no_file_insdcard);
				return;
			}
		}
		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		// Order of gates: not logged in shows login, logged in without a caller shows bind,
		// otherwise submission. Login and bind success both re-enter this method, so every check
		// runs again from the top.
		if (configInfo != null && configInfo.isLogin()) {
			if (!configInfo.hasCaller()) {
				showBindDialog();
			} else {
				// A type outside 0 to 2 falls through the switch and nothing happens.
				switch (type) {
				case 0:// 历史作品
					checkAndSubmit(audioUrl);
					break;
				case 1:// 本地
				case 2:
					// A blank audioUrl means the local file has not been uploaded yet;
					// UploadCompleteTask stores the returned URL and then calls checkAndSubmit.
					if (TextLayoutUtils.isBlank(audioUrl)) {
						uploadFile(true);
					} else {
						checkAndSubmit(audioUrl);
					}
					break;
				}
			}
		} else {
			showLoginDialog();
		}
	}

	/**
	 * After a successful login, loginCallback calls onLoginSuccess, which re-enters
	 * setColorRing. The options panel is closed once the login dialog is up.
	 */
	protected void showLoginDialog() {
		// SMS uplink support for the SIM's operator picks the phone login dialog; otherwise the
		// caller number is typed in.
		String simOperator = PhoneInfoMgr.getInstance(activity).getSimOperator();
		if (ConfigManager.getInstance().getConfigInfo()
				.isSupportSMSUpLink(simOperator)) {
			PhoneLoginDialog loginDialog = new PhoneLoginDialog(activity, 5,
					loginCallback);
			loginDialog.setNormalButtonText(activity
					.getString(R.string.phone_login_changetype_normal_settip));
			loginDialog.show();
		} else {
			new InputCallerDialog(activity, 0, loginCallback).show();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Writes the queried DIY-ring and ring statuses into the cached account first, so the checks
	 * below and later checkAndSubmit calls see them.
	 */
	private void applyRingStatus(QueryUserRingStatusResultV5 result) {
		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		if (configInfo == null) {
			return;
		}
		AccountInfo accountInfo = configInfo.getAccountInfo();
		accountInfo.setUserDIYRingStatus2(result.mDiyRingStatus, true, activity);
		accountInfo.setUserRingStatus2(result.mCRingStatus, true);
		// Both services active lead straight to saving the work; otherwise progress closes and an
		// order flow starts for what is missing: neither gives order type 3, only ring missing
		// gives 1, only DIY missing gives 2.
		if (accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
			submitSaveWork("2");
		} else {
			dismissProgress();
			int orderType = -1;
			if (!accountInfo.isDiyRingUser2() && !accountInfo.isRingUser2()) {
				orderType = 3;
			} else if (!accountInfo.isRingUser2()) {
				orderType = 1;
			} else if (!accountInfo.isDiyRingUser2()) {
				orderType = 2;
			}
			if (orderType != -1) {
				// This object is passed as listener; its open-success callbacks all resubmit with
				// submitSaveWork("2").
				RingOrderService.orderRing(activity, orderType, null, null,
						ringName, null, true, this, this);
			}
		}
	}

	/**
	 * A null result or failed request only shows a toast and the panel stays open. On success
	 * workCallback receives the server work number and audioUrl, the panel closes and a tip dialog
	 * announces the pending setting.
	 */
	private void onSaveWorkResult(SaveWorkResult result) {
		if (result == null || result.requestFailed()) {
			showToast("彩铃设置提交失败,请稍后再试");
		} else {
			if (workCallback != null) {
				workCallback.onWorkSaveAndSetSucess(result.mWorkNo, audioUrl);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			new RingTipDialog(activity, "正在为你设置彩铃", "正在为你设置彩铃《" + ringName
					+ "》,预计4小时后生效", "4小时").show();
		}
	}

	// 查询彩铃状态
	private void requestRingStatus(String caller, String ringType) {
		QueryUserRingStatusRequest request = new QueryUserRingStatusRequest(
				caller, ringType);
		requestQueue.add(RequestBuilder.build(request, this));
		// If a progress dialog is already showing, its timeout restarts at 30 seconds and it is
		// retagged, so cancel or timeout now cancels this request rather than the previous one.
		if (progressDialog == null || !progressDialog.isShowing()) {
			showProgressDialog(true, 30000, request.getTag());
			showProgressDialog(true, 30000, request.getTag());
		} else {
			progressDialog.scheduleTimeout(30000);
			progressDialog.setTag(request.getTag());
		}
	}

	/**
	 * All instances share one queue, built on the application context.
	 */
	protected static com.android.volley.RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(MyApplication.getInstance());
	protected MultiFileUploader fileUploader;

	final void checkAndSubmit(String audioURL) {
		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		if (configInfo != null) {
			String caller = configInfo.getCaller();
			// A blank caller skips this check; a cached task item with a ring or DIY-ring opening
			// in progress stops the flow with a tip and nothing is submitted.
			if (caller != null && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem item = AudioInfoCache
						.getTaskItem(caller);
				if (item != null
						&& (item.openingDiyRing() || item.openingRing())) {
					dismissProgress();
					showToast(R.string.opening_diyring_tip);
					return;
				}
			}
		}
		// checkAreaSupport returns false when the config is null, so configInfo cannot be null past
		// this check.
		if (!checkAreaSupport()) {
			dismissProgress();
			return;
		}
		AccountInfo accountInfo = configInfo.getAccountInfo();
		// A missing account or either status flag false triggers a status query (request 234)
		// whose reply reaches applyRingStatus; with both flags set the work is saved directly.
		if (accountInfo == null || !accountInfo.isDiyRingUser2() || !accountInfo.isRingUser2()) {
			requestRingStatus(configInfo.getCaller(), "3");
		} else {
			submitSaveWork("2");
		}
	}

	protected String slotIndex;
	protected String channelCode;
	protected String channelExtra;

	/**
	 * Needs the server audio URL; with a blank one it only logs and returns, leaving any progress
	 * dialog as it was.
	 */
	private void submitSaveWork(String openType) {
		if (TextLayoutUtils.isBlank(audioUrl)) {
			LogUtil.log("dev_one", "必传参数为空");
			return;
		}
		SaveWorkRequest request = new SaveWorkRequest(audioUrl, ringName,
				openType, "0");
		// resId is attached only when non-blank, with the three leading parameters sent empty.
		if (TextLayoutUtils.isNotBlank(resId)) {
			request.setParams("", "", "", resId);
		}
		request.setChannel(slotIndex, channelCode, channelExtra);
		if (progressDialog == null || !progressDialog.isShowing()) {
			showProgressDialog(true, 30000, request.getTag());
		} else {
			progressDialog.scheduleTimeout(30000);
			progressDialog.setTag(request.getTag());
		}
		// The reply arrives in onVolleyResponse as request 229, which closes progress and calls
		// onSaveWorkResult.
		requestQueue.add(RequestBuilder.build(request, this));
	}

	/**
	 * Confirmation flow for a logged-in user with no caller number. Success reaches
	 * onConfirmSuccess, which re-enters setColorRing.
	 */
	private void showBindDialog() {
		// Same operator check as showLoginDialog, but both dialogs get null in the constructor and
		// confirmCallback through a setter.
		String simOperator = PhoneInfoMgr.getInstance(activity).getSimOperator();
		if (ConfigManager.getInstance().getConfigInfo()
				.isSupportSMSUpLink(simOperator)) {
			PhoneLoginDialog loginDialog = new PhoneLoginDialog(activity, 4, null);
			loginDialog.setCallback(confirmCallback);
			loginDialog.setNormalButtonText(activity
					.getString(R.string.phone_login_changetype_normal_settip));
			loginDialog.show();
		} else {
			InputCallerDialog inputDialog = new InputCallerDialog(activity, 1, null);
			inputDialog.setResultListener(confirmCallback);
			inputDialog.show();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Scale up, then the shrink starts 150 ms in; the shared interpolator and fillAfter leave the
	 * buttons at the end state.
	 */
	private Animation createExpandAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		Animation expand = AnimationUtils.loadAnimation(activity,
				R.anim.anim_scale_expand);
		Animation shrink = AnimationUtils.loadAnimation(activity,
				R.anim.anim_scale_reduce);
		shrink.setStartOffset(150);
		animationSet.addAnimation(expand);
		animationSet.addAnimation(shrink);
		animationSet.setFillAfter(true);
		return animationSet;
	}

	/**
	 * Only types 1 and 2 own a downloaded copy at localPath; type 0 files are left alone. Called
	 * from the dismiss hook and the close button.
	 */
	final void deleteTempFile() {
		switch (type) {
		case 1:
		case 2:
			if (TextLayoutUtils.isNotBlank(localPath)) {
				File file = new File(localPath);
				if (file.exists()) {
					file.delete();
				}
			}
			break;
		}
	}

	/**
	 * Path of the downloaded local copy; set by RunCompleteTask and read by prepareAudio and
	 * deleteTempFile.
	 */
	String localPath;

	@Override
	public void showDialog() {
		if (!TextLayoutUtils.isBlank(audioUrl)
				|| !TextLayoutUtils.isBlank(path)) {
			if (dialog == null) {
				buildDialog();
			}
			if (dialog != null && activity != null && !activity.isFinishing()) {
				dialog.show();
				layoutView.setAnimation(AnimationUtils.loadAnimation(activity,
						R.anim.alpha_in));
				// One AnimationSet instance is shared by all buttons so they scale together;
				// slot-two buttons get it only with a dual SIM, matching their visibility.
				Animation ani = createExpandAnimation();
				this.colorBtn.setAnimation(ani);
				this.ringLayout.setAnimation(ani);
				this.alarmLayout.setAnimation(ani);
				this.smsLayout.setAnimation(ani);
				if (DualSimChecker.hasDualSim(activity)) {
					slotTwoSmsBtn.setAnimation(ani);
					slotTwoRingBtn.setAnimation(ani);
				}
			}
		}
	}

	/**
	 * Both ringtone setting and DIY-ring opening must be enabled in the config; either one missing
	 * shows the same unsupported-area toast.
	 */
	protected boolean checkAreaSupport() {
		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		if (configInfo != null) {
			if (!configInfo.isRingtoneSetable()) {
				showToast("很抱歉，你所在的地市暂不支持");
				return false;
			} else if (!configInfo.isCanOpenDiyRing()) {
				showToast("很抱歉，你所在的地市暂不支持");
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	protected void onLoginSuccess() {
		setColorRing();
	}

	protected void onConfirmSuccess() {
		setColorRing();
	}

	/**
	 * Cancels and drops the running upload. Used when the dialog tagged uploadTag is cancelled
	 * or times out.
	 */
	protected void cancelUpload() {
		if (fileUploader != null) {
			fileUploader.cancel();
			fileUploader = null;
		}
	}

	/**
	 * Compile-time constant so it can be a switch label in onCancel and onTimeout; distinct from
	 * the request tags 229 and 234.
	 */
	protected final int uploadTag = 1002;

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancelled TimeoutDialog's tag says what to abort: queued Volley requests carrying that
		// tag, or the upload.
		if (dialog instanceof TimeoutDialog) {
			switch (((TimeoutDialog) dialog).getTag()) {
			case 229:
				if (requestQueue != null) {
					requestQueue.cancelAll(new TagRequestFilter(229));
				}
				break;
			case 234:
				if (requestQueue != null) {
					requestQueue.cancelAll(new TagRequestFilter(234));
				}
				break;
			case uploadTag:
				cancelUpload();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each set button stores its action code before prepareAudio: slot-one ring 1, slot-two
		// ring 2, alarm 3, SMS 4, slot-two SMS 5.
		if (v == colorBtn) {
			setColorRing();
		} else if (v == this.slotTwoRingBtn) {
			action = 2;
			prepareAudio();
		} else if (v == this.slotTwoSmsBtn) {
			action = 5;
			prepareAudio();
		} else if (v == ringLayout) {
			action = 1;
			prepareAudio();
		} else if (v == this.alarmLayout) {
			action = 3;
			prepareAudio();
		} else if (v == this.smsLayout) {
			action = 4;
			prepareAudio();
		} else if (v == this.cancelView) {
			action = -1;
			dialog.dismiss();
			ClickStatistics.record(activity, "click_set_localring_cancel");
			deleteTempFile();
		}
	}

	@Override
	public void onOpenDiyRingClickCancel(int reason) {
	}

	@Override
	public void onOpenDiyRingClickOK(int reason) {
	}

	@Override
	public void onOpenDiyRingEnter(int type) {
	}

	@Override
	public void onOpenDiyRingSuccess(int type) {
		submitSaveWork("2");
	}

	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result,
			int type) {
		submitSaveWork("2");
	}

	@Override
	public void onOpenRingSuccess() {
		submitSaveWork("2");
	}

	@Override
	public void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int type) {
		submitSaveWork("2");
	}

	/**
	 * Type 0 files are never downloaded here; workCallback.onNeedDownload gets the server URL
	 * instead.
	 */
	final void prepareAudio() {
		if (type == 0) {// 彩铃需下载试听一遍
			if (workCallback != null) {
				workCallback.onNeedDownload(audioUrl);
			}
		} else {
			boolean fileExists = false;
			if (TextLayoutUtils.isNotBlank(localPath)) {
				File file = new File(localPath);
				if (file.exists()) {
					fileExists = true;
				}
			}
			// Reached first after a click and again from RunCompleteTask once the download has
			// stored localPath, so a file present on the second pass is applied without another
			// download.
			if (fileExists) {
				// A cached duration above zero is kept; otherwise it is read from the file, and a
				// still non-positive value such as -1 is clamped to 0.
				if (duration <= 0) {
					duration = AudioUtils.getDuration(localPath);
				}
				if (duration <= 0) {
					duration = 0;
				}
				LogUtil.log("dev_two", "duration:" + duration);
				setRingFromPath(localPath);
			} else {
				// Progress tag 0 matches no case in onCancel or onTimeout, so cancelling this
				// dialog does not stop the download.
				showProgressDialog(true, -1, 0);
				startDownload();
			}
		}
	}

	/**
	 * Suffix is .aac for type 1 and .mp3 otherwise; prepareAudio calls this only for non-zero
	 * types.
	 */
	private void startDownload() {
		String suf = ".mp3";
		switch (type) {
		case 1:
			suf = ".aac";
			break;
		case 2:
			suf = ".mp3";
			break;
		}
		AudioDownloadTask task = new AudioDownloadTask(path, name, suf, this);
		RunnableExecutor.getInstance().execute(task);
	}

	@Override
	public void onRunComplete(String mFilePath, int action) {
		// Posted to handler so the follow-up, which dismisses progress and may show the ring flow,
		// runs on the handler's thread.
		handler.post(new RunCompleteTask(this, action, mFilePath));

	}

	@Override
	public void onRunError(int action, int errorType) {
		handler.post(new RunErrorTask(this));
	}

	@Override
	public void onRunProgress(int progress, int type, int max) {
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int tag) {
		super.onTimeout(dialog, tag);
		dismissProgress();
		showToast(R.string.network_timeout);
		if (dialog instanceof TimeoutDialog) {
			switch (dialog.getTag()) {
			case 229:
				if (requestQueue != null) {
					requestQueue.cancelAll(new TagRequestFilter(229));
				}
				break;
			case 234:
				if (requestQueue != null) {
					requestQueue.cancelAll(new TagRequestFilter(234));
				}
				break;
			case uploadTag:
				cancelUpload();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onUpdateAudioParam(AudioParam audioParam) {
	}

	@Override
	public void onUpdateDuration(int durations) {
	}

	@Override
	public void onUploadComplete(UploadScriptResult result) {

	}

	@Override
	public void onUploadError(int action) {
		handler.post(new UploadErrorTask(this, action));
	}

	@Override
	public void onUploadV5Complete(UploadScriptResultV5 result) {
		handler.post(new UploadCompleteTask(this, result));// 上传成功提交配置
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId, boolean error) {
		// Dispatches by request id: 229 is a save-work reply, 234 a ring-status reply; any other
		// id is treated as a failure.
		switch (requestId) {
		case 229:
			dismissProgress();
			onSaveWorkResult((SaveWorkResult) result);
			break;
		case 234:
			// A failed status query closes progress and shows the server description, or a
			// fallback when there is no result; success keeps progress open while applyRingStatus
			// decides the next step.
			if (result == null || !result.requestSuccess()) {
				dismissProgress();
				if (result != null) {
					showToast(result.getReturnDesc());
				} else {
					showToast("查询彩铃状态失败，请稍后重试");
				}
			} else {
				applyRingStatus((QueryUserRingStatusResultV5) result);
			}
			break;
		default:
			dismissProgress();
			showToast("网络请求失败，请稍后再试");
			break;
		}
	}

}
