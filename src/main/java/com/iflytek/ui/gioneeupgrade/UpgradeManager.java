/*
 * Drives the app's self-upgrade through the library object from GnAppUpgradeImple.getInstance()
 * and serves as that library's callback. checkUpgrade runs the library's check task on a new
 * thread. onUpgradeResult then shows UpgradeDialog, whose dismiss listener calls startDownload,
 * which shows DownloadProgressDialog and runs the download task on workerThread. Progress and
 * completion callbacks update and close that dialog and launch the install task, while errors
 * close it and show a toast. workerThread is shared with DownloadDismissListener, which treats a
 * dismiss while it is set as a user cancel, and each result is passed on to weakly held
 * UpgradeListener objects.
 */
package com.iflytek.ui.gioneeupgrade;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.obtatec.appupgrade.common.GnAppUpgradeImple;
import com.obtatec.appupgrade.common.UpgradeConfig;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AppInfoUtil;
import com.iflytek.utility.AudioUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.TextLayoutUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpgradeManager implements com.obtatec.appupgrade.common.UpgradeListener {
	
	/**
	 * Created on the first getInstance call without locking; later calls ignore their context
	 * argument.
	 */
	private static UpgradeManager instance = null;
	/**
	 * Weak references let screens be collected without unregistering; cleared entries stay in the
	 * list and are skipped when notifying.
	 */
	private List<WeakReference<UpgradeListener>> listeners = new ArrayList<>();
	private UpgradeDialog upgradeDialog;
	private DownloadProgressDialog progressDialog;
	/**
	 * Holds the flag of the last checkUpgrade call, so a manual check (false) shows a toast when
	 * no newer version exists and a silent check does not.
	 */
	private boolean silentCheck = true;
	/**
	 * Non-null from startDownload until the download completes or fails or the user cancels; it
	 * decides whether a progress-dialog dismiss counts as a cancel and whether the install task
	 * starts.
	 */
	Thread workerThread = null;
	UpgradeConfig upgradeManager;
	
	private UpgradeManager(Context context){
		upgradeManager = GnAppUpgradeImple.getInstance();
		// The package name given here is what callback names are compared with; events for any
		// other name are logged and ignored.
		upgradeManager.init(this, context.getApplicationContext(), context.getPackageName());
	}

	public static UpgradeManager getInstance(Context context) {
		if (instance == null) {
			instance = new UpgradeManager(context);
		}
		return instance;
	}

	final void startDownload() {
		// Dialogs need an Activity window; with no current Activity nothing is shown and no
		// download starts.
		Activity act = MyApplication.getInstance().getCurrentActivity();
		if ((upgradeManager != null) && (act != null)) {
			// isSilent() becomes the dialog's forceDownload flag, which blocks Back while the
			// download runs.
			boolean silent = (upgradeManager == null) ? false : upgradeManager.isSilent();
			progressDialog = new DownloadProgressDialog(act, silent);
			progressDialog.setOnDismissListener(new DownloadDismissListener(this));
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			// DownloadDismissListener cancels by interrupting this thread.
			workerThread = new Thread(upgradeManager.getTask());
			workerThread.start();
		}
	}
	
	private void showToast(int id){
		Toast.makeText(MyApplication.getInstance().getApplicationContext(), id, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * All three notify methods walk the list the same way, skipping cleared references.
	 */
	private void notifyCheckResult(int state, boolean slience){
		if(listeners != null && !listeners.isEmpty()){
			for(Iterator<WeakReference<UpgradeListener>> iter = listeners.iterator(); iter.hasNext(); ) {
				WeakReference<UpgradeListener> ref = iter.next();
				if (ref != null && ref.get() != null) {
					ref.get().onCheckUpgradeResult(state, slience);
				}
			}
		}
	}
	
	/**
	 * Format arguments in order: installed version name, new version name, formatted APK size,
	 * release note.
	 */
	private String buildUpgradeMessage(){
		Context context = MyApplication.getInstance().getApplicationContext();
		String versionName = AppInfoUtil.getVersionName(context);
		String appSize = AudioUtils.formatSize(upgradeManager.getApkSize());
		return context.getString(R.string.latset_version_hint_msg, versionName, upgradeManager.getVersionName(), appSize, upgradeManager.getReleaseNote());
	}
	
	void notifyClickUpgrade(boolean slience){
		if(listeners != null && !listeners.isEmpty()){
			for(Iterator<WeakReference<UpgradeListener>> iter = listeners.iterator(); iter.hasNext(); ) {
				WeakReference<UpgradeListener> ref = iter.next();
				if (ref != null && ref.get() != null) {
					ref.get().onClickUpgrade(slience);
				}
			}
		}
	}
	
	final void notifyCancelUpgrade(boolean slience){
		if(listeners != null && !listeners.isEmpty()){
			for(Iterator<WeakReference<UpgradeListener>> iter = listeners.iterator(); iter.hasNext(); ) {
				WeakReference<UpgradeListener> ref = iter.next();
				if (ref != null && ref.get() != null) {
					ref.get().onCancleUpgrade(slience);
				}
			}
		}
	}

	@Override
	public void onProgressChanged(int total, int progress, String name) {
		// Only events for this app's package update the dialog; a blank or different name is only
		// logged.
		if (upgradeManager == null || TextLayoutUtils.isBlank(name)
				|| !name.equals(MyApplication.getInstance().getApplicationContext().getPackageName())) {
			LogUtil.log("jdoe", "upgrade manager is null. it is a bug.");
		} else {
			if(progressDialog != null){
				// The library reports (total, progress) but updateProgress takes (progress,
				// total), so the arguments are swapped here.
				progressDialog.updateProgress(progress, total);
			}
		}
		Log.e("jdoe", "client name:" + name + " progress:" + progress);
	}

	@Override
	public void onUpgradeResult(int result, String name) {
		// An Activity is needed to show the upgrade dialog and to create the install task; without
		// one the result is only logged, but listeners are still notified below.
		Activity act = MyApplication.getInstance().getCurrentActivity();
		if (act == null || upgradeManager == null || TextLayoutUtils.isBlank(name)
				|| !name.equals(MyApplication.getInstance().getApplicationContext().getPackageName())) {
			LogUtil.log("jdoe", "upgrade manager is null. it is a bug.");
		} else {
			switch(result){
			case 1://an upgrade is available
				boolean silent = (upgradeManager == null) ? false : upgradeManager.isSilent();
				// The library's isSilent() value becomes the dialog's forceUpgrade flag.
				upgradeDialog = new UpgradeDialog(act, buildUpgradeMessage(), silent);
				upgradeDialog.setOnDismissListener(new UpgradeDismissListener(this));
				if (!upgradeDialog.isShowing()) {
					upgradeDialog.show();
				}
				break;
			case 2://already up to date
				// silentCheck holds the flag of the latest checkUpgrade call.
				if (!silentCheck) {
					showToast(R.string.no_latest_version);
				}
				break;
			case 3://download finished
				// The user may already have closed the dialog, so it is dismissed only while it is
				// showing.
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				
				if(workerThread != null){//start the install only once per download
					new Thread(upgradeManager.createInstallTask(act,
		                    1024)).start();
					workerThread = null;
				}
				break;
			}
		}
		Log.e("jdoe", "client name:" + name + " state:" + result);
		// Runs for every result, including ignored ones, so listeners hear of each check even when
		// no dialog appears; the silent flag comes from the library, not from silentCheck.
		notifyCheckResult(result, upgradeManager.isSilent());
	}

	@Override
	public void onUpgradeError(int error, String name) {
		workerThread = null;//an error ends the download; the dismiss below is no user cancel.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();//if error occur, dismiss progress dialog.
		}
		if (upgradeManager == null || TextLayoutUtils.isBlank(name)
				|| !name.equals(MyApplication.getInstance().getApplicationContext().getPackageName())) {
			LogUtil.log("jdoe", "upgrade manager is null. it is a bug.");
		} else {
			// Each known code maps to a toast: 102 and 108 share one message, as do 106 and 107,
			// and unknown codes show nothing.
			switch(error){
			case 100:
				showToast(R.string.network_exception_retry_later);
				break;
			case 101:
				showToast(R.string.sd_inexistence_tips);
				break;
			case 102:
				showToast(R.string.sd_no_storage_tips);
				break;
			case 103:
				showToast(R.string.no_latest_version);
				break;
			case 104:
				showToast(R.string.upgrading);
				break;
			case 105:
				showToast(R.string.local_upgrade_file_not_found);
				break;
			case 106:
			case 107:
				showToast(R.string.upgrade_file_error);
				break;
			case 108:
				showToast(R.string.sd_no_storage_tips);
				break;
			case 109:
				showToast(R.string.write_file_error);
				break;
			}
		}
		Log.e("jdoe", "client name:" + name + " error:" + error);
		// Errors reach listeners as state 2, the same value onUpgradeResult passes for already up
		// to date, with silent false.
		notifyCheckResult(2, false);
	}

	public void addListener(UpgradeListener listener) {
		// There is no duplicate check, so a listener added twice receives each callback twice
		// until removeListener drops both entries.
		listeners.add(new WeakReference<>(listener));
	}

	public void removeListener(UpgradeListener listener) {
		if (listeners != null && !listeners.isEmpty()) {
			for (Iterator<WeakReference<UpgradeListener>> iterator = listeners.iterator(); iterator.hasNext();) {
				WeakReference<UpgradeListener> ref = iterator.next();
				// Matches by identity and removes every matching entry; cleared references are
				// left in place.
				if (ref != null && ref.get() != null && ref.get() == listener) {
					iterator.remove();
				}
			}
		}
	}

	public void checkUpgrade(boolean slience) {
		// Stored before the task starts, so onUpgradeResult sees it when the library reports back.
		silentCheck = slience;
		if (upgradeManager != null) {
			new Thread(upgradeManager.createUpgradeTask(slience, true)).start();
		} else {
			LogUtil.log("jdoe", "please init it first.");
		}
	}
}
