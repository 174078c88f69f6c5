package com.iflytek.ui.setring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsListener;
import com.iflytek.utility.ContactsReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人铃声：列出联系人及其专属铃声；按钮把 extra "key_default_ring"（当前来电铃声 AudioInfo，可能为 null）
 * 交给 SetSpecialRingActivity，为勾选的联系人设置。设置成功后重新读取通讯录。
 */
public class SetRingForContactsActivity extends Activity implements ContactsListener, View.OnClickListener {

	private AudioInfo mRing;
	private ContactsReader mReader;
	private final List<ContactInfo> mContacts = new ArrayList<ContactInfo>();
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_list_page);
		mRing = (AudioInfo) getIntent().getSerializableExtra("key_default_ring");
		((TextView) findViewById(R.id.mine_page_tip)).setText(R.string.contacts_ring_tip);
		mList = (ListView) findViewById(R.id.mine_page_list);
		Button set = (Button) findViewById(R.id.mine_page_btn);
		set.setText(R.string.contacts_ring_btn);
		set.setVisibility(mRing != null && mRing.mPath != null ? View.VISIBLE : View.GONE);
		set.setOnClickListener(this);
		load();
	}

	private void load() {
		mReader = new ContactsReader();
		mReader.read(this, false, this);
	}

	@Override
	public void onFetcherSingleNubContactsComplete(List contacts) {
	}

	@Override
	public void onFetcherContactsComplete(final List contacts) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mContacts.clear();
				List<String> rows = new ArrayList<String>();
				for (Object o : contacts) {
					ContactInfo c = (ContactInfo) o;
					mContacts.add(c);
					rows.add((c.mName != null ? c.mName : c.mNumber) + (c.mRingName != null ? "（" + c.mRingName + "）" : ""));
				}
				mList.setAdapter(new ArrayAdapter<String>(SetRingForContactsActivity.this,
						android.R.layout.simple_list_item_1, rows));
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SetSpecialRingActivity.class);
		intent.putExtra("contacts", new ContactListHelper(mContacts));
		intent.putExtra("path", mRing.mPath);
		intent.putExtra("name", mRing.mName);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			load();
		}
	}

	@Override
	protected void onDestroy() {
		if (mReader != null) {
			mReader.cancel();
		}
		super.onDestroy();
	}
}
