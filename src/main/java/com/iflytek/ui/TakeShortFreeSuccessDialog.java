package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.gionee.ringdiyclient.R;

/**
 * 领取免费DIY彩铃成功的提示（对话框样式的 Activity），点击任意处关闭。
 */
public class TakeShortFreeSuccessDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_short_free_success_layout);
		TakeShortFreeCloseListener listener = new TakeShortFreeCloseListener(this);
		findViewById(R.id.take_free_root).setOnClickListener(listener);
		findViewById(R.id.take_free_close).setOnClickListener(listener);
	}
}
