/*
 * Rebuilds a full APK from the installed base APK and a downloaded .patch file, then verifies it.
 * The upgrade's patching flag stays true while this runs, and UpgradeHandler skips its patch
 * cleanup for code 10026 while the flag is set. Each failure stops the run and reports a message
 * code through upgrade.sendMessage, and some also reset the upgrade state. These checks run in
 * order: the base APK, the patch file, the storage mount, free space, the patch result and the
 * final MD5. A fully successful run sends 10001, which UpgradeHandler turns into
 * DOWNLOAD_COMPLETE.
 */
package com.obtatec.appupgrade.common;

import android.os.Environment;

import com.obtatec.appupgrade.common.utils.ApkCreater;
import com.obtatec.appupgrade.common.utils.DeviceFlags;
import com.obtatec.appupgrade.common.utils.FileVerifier;
import com.obtatec.appupgrade.common.utils.Logger;

class PatchApplyTask implements Runnable{

	final GnAppUpgradeImple upgrade;
	PatchApplyTask(GnAppUpgradeImple upgrade) {
		this.upgrade = upgrade;
	}

	@Override
	public void run() {
		try{
			upgrade.patching = true;
			String basePath = FileVerifier.getBasePath(GnAppUpgradeImple.buildBasePath(upgrade.context, upgrade.packageName));
			// If the base APK fails checkPatch, the patch cannot be applied, so all files are
			// cleared and the state returns to INITIAL.
			if (!upgrade.checkPatch(basePath)) {
				FileVerifier.clearFiles(upgrade.context, upgrade.packageName, upgrade.getDownloadPath(), true);
				upgrade.sendMessage(10035);
				upgrade.setState(GnAppUpgradeImple.State.INITIAL);
				return;
			}
			String patchFilePath = FileVerifier.findPatchFile(upgrade.context, upgrade.packageName, upgrade.getDownloadPath(), true);
			if (patchFilePath == null) {
				upgrade.sendMessage(10030);
				upgrade.setState(GnAppUpgradeImple.State.READY_TO_DOWNLOAD);
				return;
			}

			// The output sits beside the patch, for example "/dl/app_v2.patch" becomes
			// "/dl/app_v2.apk".
			String apkFilePath = patchFilePath.substring(0, patchFilePath.lastIndexOf(".patch")).concat(".apk");
			upgrade.getLocalVersion();
			int systemNeedLength = 10 * 1024 * 1024;// 预留10M
			// The space needed is the APK size plus 10 MiB, so a 5,000,000-byte APK needs
			// 15,485,760 bytes free.
			int needLength = upgrade.getApkSize() + systemNeedLength;
			String patchSdcard = FileVerifier.getStoragePath(patchFilePath);
			FileVerifier.cleanDirectory(upgrade.context);
			if (!Environment.MEDIA_MOUNTED.equals(FileVerifier.getMountState(upgrade.context, patchSdcard))) {
				upgrade.sendMessage(10008);
				return;
			}
			// With this flag set, lack of space on the internal card reports 10005, and lack of
			// space on another volume reports 10034.
			if (DeviceFlags.useInternalStorage) {
				String internalPath = FileVerifier.getSdcardPath();
				if (patchSdcard.equals(internalPath)) {
					long sdcardAvailableSpace = FileVerifier.getAvailableSpace(internalPath);
					if (sdcardAvailableSpace < needLength) {
						upgrade.sendMessage(10005);
						return;
					}
				} else {
					long sdcardAvailableSpace = FileVerifier.getAvailableSpace(patchSdcard);
					if (sdcardAvailableSpace < needLength) {
						upgrade.sendMessage(10034);
						return;
					}
				}
			} else {
				long sdcardAvailableSpace = FileVerifier.getAvailableSpace(patchSdcard);
				if (sdcardAvailableSpace < needLength) {
					Logger.error("GnAppUpgradeImple", "handleMessage(MSG.FILE_DOWNLOAD_COMPLETE) SdcardAvailableSpace < needLength");
					upgrade.sendMessage(10005);
					return;
				}
			}
			// A result of 0 means success. Any other value deletes the download first, and the
			// switch below then picks the follow-up.
			int patchResult = ApkCreater.applyPatch(basePath, apkFilePath, patchFilePath);
			Logger.debug("GnAppUpgradeImple", "handleMessage(MSG.FILE_DOWNLOAD_COMPLETE) , patchResult = " + patchResult);
			if (patchResult != 0) {
				FileVerifier.deleteDownloadFile(upgrade.context, upgrade.packageName, upgrade.getDownloadPath());
				switch (patchResult) {
				// Results 1 and 4 leave the switch and reach the common tail: clear the files,
				// send 10032 to fall back to a full download, and reset to INITIAL. Result 5 only
				// reports 10033, and unknown results return silently.
				case 1:
					break;
				case 2:
				case 3:
					upgrade.sendMessage(10030);
					FileVerifier.clearFiles(upgrade.context, upgrade.packageName, upgrade.getDownloadPath(), true);
					upgrade.setState(GnAppUpgradeImple.State.READY_TO_DOWNLOAD);
					return;
				case 4:
					upgrade.setVersion(upgrade.config.getVersionCode());
					break;
				case 5:
					upgrade.sendMessage(10033);
					return;
				default:
					return;
				}
				FileVerifier.clearFiles(upgrade.context, upgrade.packageName, upgrade.getDownloadPath(), true);
				upgrade.sendMessage(10032);
				upgrade.setState(GnAppUpgradeImple.State.INITIAL);
				return;
			} else {
				// A rebuilt APK whose MD5 differs from the config is discarded. Sending 10032
				// makes the handler start a full UpgradeTask, and 10031 reports the verification
				// error.
				if (!FileVerifier.verifyMd5(apkFilePath, upgrade.config.getMd5())) {
					FileVerifier.deleteDownloadFile(upgrade.context, upgrade.packageName, upgrade.getDownloadPath());
					upgrade.setVersion(upgrade.config.getVersionCode());
					upgrade.sendMessage(10032);
					upgrade.startTask(upgrade.config.getPatchTask());
					upgrade.sendMessage(10031);
					return;
				}
				FileVerifier.clearFiles(upgrade.context, upgrade.packageName, upgrade.getDownloadPath(), true);
				upgrade.sendMessage(10001);
			}
		}finally{
			// Clearing the flag in finally keeps every return path from leaving patching stuck at
			// true.
			upgrade.patching = false;
		}
	
		
	}
	
}
