/*
 * Builds a column of buttons in code and sends every button click to one SetPushClickListener. It
 * also exposes the open screen through the static getInstance, so code outside the activity can
 * add log lines while the screen is open. The instance is set only after all views exist.
 * onDestroy clears it only if it still points at this activity.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.obtatec.push.PushClient;

/**
 * Push test screen: registers and unregisters with the push service, shows the registration id,
 * sets and deletes a tag, and lists what GNPushReceiver reports while the screen is open.
 */
public class SetPushActivity extends Activity {

	/**
	 * Stays null until onCreate has finished and again after this screen is destroyed, so outside
	 * callers must check it before use.
	 */
	private static SetPushActivity instance;

	PushClient pushClient;

	private EditText tagInput;

	private TextView logView;

	public static SetPushActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushClient = new PushClient(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// A single listener serves all five buttons and tells them apart by the ids that addButton
		// sets.
		View.OnClickListener listener = new SetPushClickListener(this);
		addButton(root, R.id.register, "注册", listener);
		addButton(root, R.id.unregister, "注销", listener);
		addButton(root, R.id.print_rid, "显示RID", listener);
		tagInput = new EditText(this);
		tagInput.setHint("标签");
		root.addView(tagInput);
		addButton(root, R.id.set, "设置标签", listener);
		addButton(root, R.id.del, "删除标签", listener);
		logView = new TextView(this);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(logView);
		root.addView(scroll);
		setContentView(root);
		// Published last, so that appendLog, reached through getInstance, never meets a null
		// logView.
		instance = this;
	}

	private void addButton(LinearLayout root, int id, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(listener);
		root.addView(button);
	}

	@Override
	protected void onDestroy() {
		// A newer screen may already have replaced the reference, and clearing it without this
		// check would hide that screen from outside callers.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void appendLog(String msg) {
		logView.append(msg + "\n");
	}

	void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	String getInputTag() {
		// Surrounding spaces are dropped before the tag is used.
		return tagInput.getText().toString().trim();
	}
}
