/*
 * Shows the contacts handed in through the intent as a multi-choice list, one row per contact in
 * the same order. The OK button gathers the checked contacts and passes them, with the ring path
 * and name, to a ContactRingSetter. The setter reports back through OnSetRingComplete, which moves
 * to the main thread, keeps the contacts whose ring path now matches, and finishes with them as
 * the result. Leaving the screen cancels a setter that was started.
 */
package com.iflytek.ui.setring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactRingSetter;
import com.iflytek.utility.RingSetCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 指定联系人铃声：列出 extra "contacts"（ContactListHelper）里的联系人，把勾选的联系人的专属铃声设为
 * extra "path"（名字 "name"）。设置完成后以 RESULT_OK 返回，extra "contacts" 带回设置成功的联系人。
 */
public class SetSpecialRingActivity extends Activity implements View.OnClickListener, RingSetCallback {

	private ListView listView;
	private Button okButton;
	private List<ContactInfo> contacts = new ArrayList<ContactInfo>();
	private String path;
	private String name;
	private ContactRingSetter setter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		name = intent.getStringExtra("name");
		ContactListHelper helper = (ContactListHelper) intent.getSerializableExtra("contacts");
		if (helper != null && helper.mContacts != null) {
			// With no helper or no list, contacts stays empty and the screen shows no rows; row i
			// always stands for contacts.get(i).
			contacts.addAll(helper.mContacts);
		}
		List<String> rows = new ArrayList<String>();
		for (ContactInfo c : contacts) {
			// Example: name "A" with ring "B" gives "A（B）"; a contact with no name shows its
			// number instead.
			String row = c.mName != null ? c.mName : c.mNumber;
			if (c.mRingName != null) {
				row += "（" + c.mRingName + "）";
			}
			rows.add(row);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
		// Height 0 with weight 1 lets the list fill all space left above the button.
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		okButton = new Button(this);
		okButton.setText("设为来电铃声");
		okButton.setOnClickListener(this);
		root.addView(okButton);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		List<ContactInfo> picked = new ArrayList<ContactInfo>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < contacts.size(); i++) {
			// Unchecked or never-touched positions read false, so only ticked rows are picked.
			if (checked != null && checked.get(i)) {
				picked.add(contacts.get(i));
			}
		}
		if (picked.isEmpty()) {
			Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
			return;
		}
		// The button is never enabled again, so only one setter is started; the callback ends the
		// screen.
		okButton.setEnabled(false);
		setter = new ContactRingSetter();
		setter.start(getApplicationContext(), picked, path, name, this);
	}

	/**
	 * 在后台线程回调；回到主线程返回结果。
	 */
	@Override
	public void OnSetRingComplete(final List list) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ContactInfo> done = new ArrayList<ContactInfo>();
				for (Object o : list) {
					ContactInfo c = (ContactInfo) o;
					// A contact counts only if its mRingPath equals path; with path null none do,
					// and the result becomes RESULT_CANCELED.
					if (path != null && path.equals(c.mRingPath)) {
						done.add(c);
					}
				}
				Toast.makeText(SetSpecialRingActivity.this,
						done.isEmpty() ? "设置失败" : "已为" + done.size() + "位联系人设置铃声", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("contacts", new ContactListHelper(done));
				setResult(done.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (setter != null) {
			// setter is null when OK was never accepted, so there is nothing to cancel.
			setter.cancel();
		}
		super.onDestroy();
	}
}
