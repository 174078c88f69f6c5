/*
 * Shows the installed version name in the version line and attaches AboutClickListener to the
 * check row; onUpdateClick builds a fresh UpdateChecker each time it runs.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.utility.AppInfoUtil;

/**
 * 关于：应用名、版本号和“检查更新”一行，点击后经 UpdateChecker 向服务器检查新版本。
 */
public class AboutContentActivity extends CustomBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_content_layout);
		TextView versionView = (TextView) findViewById(R.id.about_version);
		versionView.setText(getString(R.string.about_version, AppInfoUtil.getVersionName(this)));
		findViewById(R.id.about_check_update).setOnClickListener(new AboutClickListener(this));
	}

	/** 检查更新 */
	void onUpdateClick() {
		UpdateChecker checker = new UpdateChecker(this, getString(R.string.apk_name),
				ConfigManager.getInstance().getConfigInfo().getUpdateVersion(), 3);
		// The state handler is set before checkVersion runs, so every state the check reports
		// reaches AboutUpdateListener, which also holds the checker.
		checker.setStateHandler(new AboutUpdateListener(this, checker));
		checker.checkVersion();
	}
}
