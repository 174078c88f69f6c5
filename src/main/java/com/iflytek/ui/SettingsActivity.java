/*
 * Shows the start-sound and push flags from ClientSettings, and the no-disturb period from the
 * application's shared PhoneNoDisturb object. On save, the typed period is checked before anything
 * is written. A bad period shows a toast, leaves both the stored flags and the shared object
 * unchanged, and keeps the screen open. A good period is copied field by field into the shared
 * object. Then message 4 and message 3 go to the application handler in that order, so the values
 * are stored before they are handed on.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.utility.PhoneNoDisturb;

/**
 * 设置：开机声音、推送消息、短信免打扰及其时段（时:分，结束早于开始即跨午夜）。免打扰经应用消息4保存，
 * 再经消息3交给播放服务和短信监听。
 */
public class SettingsActivity extends CustomBaseActivity implements View.OnClickListener {

	private CheckBox mStartAudio;
	private CheckBox mPushInfo;
	private CheckBox mNoDisturb;
	private EditText mStart;
	private EditText mEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_settings_page);
		mStartAudio = (CheckBox) findViewById(R.id.setting_start_audio);
		mPushInfo = (CheckBox) findViewById(R.id.setting_push_info);
		mNoDisturb = (CheckBox) findViewById(R.id.setting_no_disturb);
		mStart = (EditText) findViewById(R.id.setting_no_disturb_start);
		mEnd = (EditText) findViewById(R.id.setting_no_disturb_end);
		findViewById(R.id.setting_save).setOnClickListener(this);

		ClientSettings settings = ClientSettings.loadSettings(this);
		mStartAudio.setChecked(settings.isPlayStartAudio());
		mPushInfo.setChecked(settings.isPushInfoOpen());
		PhoneNoDisturb noDisturb = MyApplication.getInstance().getNoDisturb();
		mNoDisturb.setChecked(noDisturb.mWorking);
		// Zero-padded, so hour 7 and minute 5 show as "07:05", the same form parseTime reads back.
		mStart.setText(String.format("%02d:%02d", noDisturb.mStartHour, noDisturb.mStartMinute));
		mEnd.setText(String.format("%02d:%02d", noDisturb.mEndHour, noDisturb.mEndMinute));
	}

	@Override
	public void onClick(View v) {
		int[] start = parseTime(mStart.getText().toString());
		int[] end = parseTime(mEnd.getText().toString());
		// Built only to run isValid on the typed values; the shared object is not touched until
		// this check passes.
		PhoneNoDisturb period = new PhoneNoDisturb(null, start[0], start[1], end[0], end[1]);
		if (!period.isValid()) {
			Toast.makeText(this, R.string.setting_time_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		// Runs only after the period is valid, so a bad time also leaves the stored checkbox
		// values as they were.
		ClientSettings.saveSettings(this, mStartAudio.isChecked(), mPushInfo.isChecked());
		MyApplication app = MyApplication.getInstance();
		PhoneNoDisturb noDisturb = app.getNoDisturb();
		// The shared object is changed in place rather than replaced, so every holder of the same
		// reference sees the new period.
		noDisturb.mStartHour = period.mStartHour;
		noDisturb.mStartMinute = period.mStartMinute;
		noDisturb.mEndHour = period.mEndHour;
		noDisturb.mEndMinute = period.mEndMinute;
		noDisturb.mWorking = mNoDisturb.isChecked();
		app.handler.sendEmptyMessage(4);
		app.handler.sendEmptyMessage(3);
		Toast.makeText(this, R.string.setting_saved, Toast.LENGTH_SHORT).show();
		finish();
	}

	/** "时:分" as {hour, minute}; anything else as {-1, -1}, which isValid refuses. */
	private static int[] parseTime(String text) {
		// For example, "22:30" gives {22, 30}. "2230" has no second part, so parts[1] throws and
		// {-1, -1} comes back. "ab:cd" fails inside parseInt the same way.
		String[] parts = text.trim().split(":");
		try {
			return new int[] {Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
		} catch (RuntimeException e) {
			return new int[] {-1, -1};
		}
	}
}
