/*
 * A page with one text box and a submit button: submit trims the text, turns away empty input with
 * a toast, and otherwise records the text, thanks the user and closes.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.helper.StatEventManager;

/**
 * 意见反馈。协议里没有反馈请求，反馈内容像“我的”页的其他设置事件一样记为统计事件（类型 "9"），随统计上传。
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_feedback_page);
		mContent = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming makes input of only spaces or newlines count as empty, so it is never recorded.
		String text = mContent.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The record holds the trimmed text after a fixed prefix, under the category "设置".
		StatEventManager.getInstance().addCheckStat("9", "意见反馈:" + text, "设置");
		Toast.makeText(this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
		finish();
	}
}
