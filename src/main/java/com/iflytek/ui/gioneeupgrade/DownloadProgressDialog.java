/*
 * Shows download progress for the app's own upgrade as a percent, a formatted size pair and a
 * horizontal bar. UpgradeManager creates it when a download starts and passes it values from the
 * upgrade library's progress callback through updateProgress. When forceDownload is set, Back
 * shows a hint instead of closing the dialog.
 */
package com.iflytek.ui.gioneeupgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.utility.AudioUtils;

public class DownloadProgressDialog extends Dialog {
	
	private TextView titleText;
	private TextView percentText;
	private TextView progressText;
	private ProgressBar progressBar;
	/**
	 * Set from the upgrade library's isSilent() value; when true, Back cannot close the dialog.
	 */
	private boolean forceDownload = false;
	
	public DownloadProgressDialog(Context context, boolean forceDownload) {
		super(context, R.style.ListDialog_Theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		getWindow().setWindowAnimations(R.style.dialog_pop_anim);
		
		// 这里处理取消对话框的逻辑
		setCancelable(true);
		// Touches outside do not close it, so a stray tap cannot end the download through the
		// dismiss listener the manager attaches.
		setCanceledOnTouchOutside(false);
		this.forceDownload = forceDownload;
	}
	
	public void updateProgress(int progress, int totalSize){
		// Skipped until a positive total is known and whenever progress exceeds it. The views
		// exist only after onCreate, so the dialog must be shown first. Example: 51200 of 204800
		// gives 25%. The product is taken in long, so sizes past 21474836 bytes keep their percent.
		if(totalSize > 0 && progress <= totalSize){
			int percent = (int) (progress * 100L / totalSize);
			percentText.setText(percent + "%");
			progressText.setText(AudioUtils.formatSize(progress) + "/" + AudioUtils.formatSize(totalSize));
			progressBar.setMax(totalSize);
			progressBar.setProgress(progress);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Every Back press shows the hint again while forceDownload is set; only a non-forced
		// download lets Back dismiss and so cancel.
		if(forceDownload){
			Toast.makeText(getContext(), R.string.force_upgrade_hint, Toast.LENGTH_LONG).show();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gionee_upgrade_progress_dialog_layout);
		titleText = (TextView) findViewById(R.id.upgrade_title_tv);
		percentText = (TextView) findViewById(R.id.progress_percent_tv);
		progressText = (TextView) findViewById(R.id.download_progress_tv);
		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		// The title inserts the app's name into the downloading_app format string.
		String name = getContext().getString(R.string.app_name);
		titleText.setText(getContext().getString(R.string.downloading_app, name));
	}
}
