/*
 * Inflates the success layout and swaps in the offer text when the "freetips" extra carries some.
 * One TakeShortFreeCloseListener, shared by the root view and the close button, handles closing.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * 领取免费DIY彩铃成功的提示（对话框样式的 Activity），点击任意处关闭。
 * The text of the login's offer (extra "freetips") takes the place of the default one.
 */
public class TakeShortFreeSuccessDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_short_free_success_layout);
		FreeTips tips = (FreeTips) getIntent().getSerializableExtra("freetips");
		// With no extra, or an offer without content, the layout's default text stays.
		if (tips != null && tips.mContent != null) {
			((TextView) findViewById(R.id.take_free_text)).setText(tips.mContent);
		}
		TakeShortFreeCloseListener listener = new TakeShortFreeCloseListener(this);
		findViewById(R.id.take_free_root).setOnClickListener(listener);
		findViewById(R.id.take_free_close).setOnClickListener(listener);
	}
}
