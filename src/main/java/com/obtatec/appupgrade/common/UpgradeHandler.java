/*
 * Runs on an Android Handler and turns the numeric codes that tasks send through
 * upgrade.sendMessage into state changes and UpgradeListener calls. It also starts follow-up work
 * such as installing, showing the dialog, silent upgrades and full downloads. Several cases read
 * flags that worker tasks change: patching, installing and quiet. The public codes passed to the
 * listener, such as 3 or 105, differ from the internal codes that select each case.
 */
package com.obtatec.appupgrade.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obtatec.appupgrade.common.utils.FileVerifier;

class UpgradeHandler extends Handler {
	final GnAppUpgradeImple upgrade;

	UpgradeHandler(GnAppUpgradeImple upgrade) {
		this.upgrade = upgrade;
	}

	// Maps internal message codes to state changes and listener callbacks.
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			upgrade.setState(GnAppUpgradeImple.State.DOWNLOAD_COMPLETE);
			upgrade.listener.onUpgradeResult(3, upgrade.packageName);
			break;
		case 10002:
			upgrade.listener.onUpgradeError(109, upgrade.packageName);
			upgrade.setState(GnAppUpgradeImple.State.READY_TO_DOWNLOAD);
			break;
		case 10003:
			// A cancelled download clears its partial files, reports the cancel code unchanged,
			// and resets the stored progress to zero.
			FileVerifier.clearFiles(upgrade.context, upgrade.packageName, upgrade.getDownloadPath(), upgrade.isPatch());
			upgrade.listener.onUpgradeError(10003, upgrade.packageName);
			upgrade.updateProgress(0L, StatusValues.ZERO);
			break;
		case 10004:
			// The listener's first value is the total it measures progress against: the APK size.
			int total = upgrade.getApkSize();
			// Keeps the last byte count so the upgrade can report it later without waiting for a
			// message.
			upgrade.progress = msg.arg1;
			upgrade.listener.onProgressChanged(total, msg.arg1, upgrade.packageName);
			break;
		case 10005:
			upgrade.setState(GnAppUpgradeImple.State.READY_TO_DOWNLOAD);
			upgrade.listener.onUpgradeError(102, upgrade.packageName);
			break;
		case 10006:
		case 10007:
			upgrade.setState(GnAppUpgradeImple.State.READY_TO_DOWNLOAD);
			upgrade.listener.onUpgradeError(100, upgrade.packageName);
			break;
		case 10008:
			upgrade.setState(GnAppUpgradeImple.State.READY_TO_DOWNLOAD);
			upgrade.listener.onUpgradeError(101, upgrade.packageName);
			break;
		case 10009:
			upgrade.listener.onUpgradeResult(10009, upgrade.packageName);
			break;
		case 10011:
			upgrade.listener.onUpgradeResult(10011, upgrade.packageName);
			// The listener hears about the completed download before the installer starts.
			upgrade.startInstall();
			break;
		case 10012:
			upgrade.listener.onUpgradeError(10012, upgrade.packageName);
			upgrade.showUpgradeDialog();
			break;
		case 10016:
			upgrade.listener.onUpgradeResult(1, upgrade.packageName);
			break;
		case 10017:
			upgrade.listener.onUpgradeResult(2, upgrade.packageName);
			break;
		case 10018:
			// The result is chosen at handling time: 1 if a newer version is available, otherwise
			// 2, the same values as codes 10016 and 10017.
			if (upgrade.hasNewVersion()) {
				upgrade.listener.onUpgradeResult(1, upgrade.packageName);
				break;
			}
			upgrade.listener.onUpgradeResult(2, upgrade.packageName);
			break;
		case 10019:
			upgrade.listener.onUpgradeResult(10019, upgrade.packageName);
			break;
		case 10020:
			Intent intent = new Intent(upgrade.packageName + ".action_appupgrade_check_update_result");
			intent.putExtra("result", true);
			intent.addCategory("com.obtatec.appupgrade");
			// In quiet mode the broadcast is built but not sent.
			if (!upgrade.quiet) {
				upgrade.context.sendBroadcast(intent);
			}
			break;
		case 10023:
			// This error is dropped while an install is in progress.
			if (!upgrade.installing) {
				upgrade.listener.onUpgradeError(100, upgrade.packageName);
			}
			break;
		case 10026:
			// This is skipped while PatchApplyTask runs, so files are not cleaned up in the middle
			// of a patch.
			if (!upgrade.patching) {
				upgrade.setState(GnAppUpgradeImple.State.PATCH_FILE_DOWNLOAD_COMPLETE);
				upgrade.cleanupPatch();
			}
			break;
		case 10027:
			// Cancels and drops the current task, then sends arg1 again as a new code, so a caller
			// can say which outcome follows the cancel.
			upgrade.task.cancel();
			upgrade.task = null;
			upgrade.sendMessage(msg.arg1);
			break;
		case 10028:
			// An arg1 of 1 selects silent mode for SilentUpgradeTask; any other value clears it.
			boolean downloadAndPatching = msg.arg1 == 1;
			new Thread(new SilentUpgradeTask(this, downloadAndPatching)).start();
			break;
		case 10029:
			upgrade.listener.onUpgradeError(104, upgrade.packageName);
			break;
		case 10030:
			upgrade.listener.onUpgradeError(105, upgrade.packageName);
			break;
		case 10031:
			upgrade.listener.onUpgradeError(106, upgrade.packageName);
			break;
		case 10032:
			// Falls back from a failed patch to a full download by reporting 107 and running
			// UpgradeTask on its own thread.
			upgrade.startTask(upgrade.config.getPatchTask());
			upgrade.config.getSavePath();
			upgrade.listener.onUpgradeError(107, upgrade.packageName);
			new Thread(new UpgradeTask(this)).start();
			break;
		case 10033:
			upgrade.listener.onUpgradeError(108, upgrade.packageName);
			break;
		case 10034:
			upgrade.listener.onUpgradeError(110, upgrade.packageName);
			break;
		case 10035:
			// Reports the same error 107 as code 10032 but starts no download.
			upgrade.config.getSavePath();
			upgrade.listener.onUpgradeError(107, upgrade.packageName);
			break;
		default:
			break;
		}
	}

}
