/*
 * Untitled dialog with a transparent window background that shows a download's title, message and
 * progress, built from the myprogress_dlg layout. updateProgress drives the bar and two text
 * labels from one percentage value. Back-key presses are forwarded to an optional BackKeyListener
 * so the owner can ask before cancelling.
 */
package com.iflytek.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;

/**
 * 下载进度框Dialog
 * 
 * 
 */
public class DownloadProgressDialog extends Dialog {

	private Context context;

	/** 进度条 */
	private ProgressBar progressBar;

	/** 百分比 */
	private TextView percentText;

	/** 当前进度 */
	private TextView countText;

	BackKeyListener backListener;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            应用Context
	 * @param title
	 *            标题内容
	 * @param content
	 *            提示文字内容
	 */
	public DownloadProgressDialog(Context context, String title, String content) {
		super(context);
		// Must run before setContentView, which initViews calls, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.context = context;
		initViews(title, content);
	}

	/**
	 * 初始化Views
	 * 
	 * @param title
	 *            标题内容
	 * @param content
	 *            提示文字内容
	 */
	private void initViews(String title, String content) {

		View root = LayoutInflater.from(context).inflate(R.layout.myprogress_dlg, null);

		((TextView) root.findViewById(R.id.title)).setText(title);
		((TextView) root.findViewById(R.id.content)).setText(content);

		progressBar = (ProgressBar) root.findViewById(R.id.progress);

		percentText = (TextView) root.findViewById(R.id.percent1);
		countText = (TextView) root.findViewById(R.id.percent2);

		setContentView(root);
	}

	/**
	 * 更新进度条
	 * 
	 * @param progress
	 */
	public void updateProgress(int progress) {

		// 进度条
		progressBar.setProgress(progress);

		// 百分比
		percentText.setText(progress + "%");
		// Example: progress 42 shows "42%" and "42/100"; the value is not clamped.
		countText.setText(progress + "/100");
	}

	public void setBackListener(BackKeyListener listener) {
		this.backListener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key is consumed so it cannot close the dialog.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			/*
			 * 点击搜索键不关闭dialog
			 */
			return true;
		} else {
			// Back notifies the listener and still reaches super.onKeyDown; DownloadReceiver makes
			// this dialog non-cancelable, so the listener's confirm dialog decides whether the
			// download stops.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (backListener != null) {
					backListener.onBackPressed();
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
