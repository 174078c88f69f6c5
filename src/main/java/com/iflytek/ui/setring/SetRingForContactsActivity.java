/*
 * A ContactsReader loads the address book and answers on onFetcherContactsComplete. Each answer
 * replaces mContacts and starts a new ContactFilterThread on a copy, which is immediately asked to
 * filter by the current search text. Filter results come back through onFilterResult and are drawn
 * on the UI thread as a fresh adapter. Edits to the search box re-filter only once a filter
 * exists. A successful return from SetSpecialRingActivity reloads everything.
 */
package com.iflytek.ui.setring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.helper.ContactFilterThread;
import com.iflytek.ui.helper.FilterResultListener;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsListener;
import com.iflytek.utility.ContactsReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人铃声：列出联系人及其专属铃声；按钮把 extra "key_default_ring"（当前来电铃声 AudioInfo，可能为 null）
 * 交给 SetSpecialRingActivity，为勾选的联系人设置。设置成功后重新读取通讯录。搜索框经 ContactFilterThread
 * 按姓名或号码过滤列表。
 */
public class SetRingForContactsActivity extends Activity implements ContactsListener, View.OnClickListener,
		FilterResultListener, TextWatcher {

	/**
	 * May be null. The set button is then hidden, which is what lets onClick read it without a
	 * check.
	 */
	private AudioInfo mRing;
	private ContactsReader mReader;
	private final List<ContactInfo> mContacts = new ArrayList<ContactInfo>();
	private ListView mList;
	private EditText mSearch;
	private ContactFilterThread mFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_ring_for_contacts);
		mRing = (AudioInfo) getIntent().getSerializableExtra("key_default_ring");
		mList = (ListView) findViewById(R.id.contacts_list);
		mSearch = (EditText) findViewById(R.id.contacts_search);
		mSearch.addTextChangedListener(this);
		Button set = (Button) findViewById(R.id.contacts_set_btn);
		// The button is shown only when a ring with a path was passed.
		set.setVisibility(mRing != null && mRing.mPath != null ? View.VISIBLE : View.GONE);
		set.setOnClickListener(this);
		load();
	}

	private void load() {
		// A new reader is made on each load, including the reload after a successful set.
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
				mContacts.addAll(contacts);
				if (mFilter != null) {
					// The previous filter thread is quit, so only one is alive at a time.
					mFilter.quit();
				}
				// The filter gets its own copy, separate from later changes to mContacts.
				mFilter = new ContactFilterThread(new ArrayList<ContactInfo>(mContacts), SetRingForContactsActivity.this);
				// Re-applies the text already typed to the newly loaded contacts.
				mFilter.requestFilter(mSearch.getText().toString());
			}
		});
	}

	/** The contacts whose name or number holds the typed text; all of them for none. */
	@Override
	public void onFilterResult(final List result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<String> rows = new ArrayList<String>();
				for (Object o : result) {
					ContactInfo c = (ContactInfo) o;
					// Label is the name, or the number when there is no name, followed by the
					// contact's ring name in full-width brackets when one is set.
					rows.add((c.mName != null ? c.mName : c.mNumber) + (c.mRingName != null ? "（" + c.mRingName + "）" : ""));
				}
				// A fresh adapter is built per result.
				mList.setAdapter(new ArrayAdapter<String>(SetRingForContactsActivity.this,
						android.R.layout.simple_list_item_1, rows));
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Edits made before the contacts load are not filtered here; the first filter still picks
		// up the text as it stands then.
		if (mFilter != null) {
			mFilter.requestFilter(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SetSpecialRingActivity.class);
		// The full loaded contact list is passed, not only the filtered rows.
		intent.putExtra("contacts", new ContactListHelper(mContacts));
		intent.putExtra("path", mRing.mPath);
		intent.putExtra("name", mRing.mName);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful set triggers a reload, which refreshes the ring names shown.
		if (resultCode == RESULT_OK) {
			load();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any read still running and ends the filter thread, so neither calls back after
		// destroy.
		if (mReader != null) {
			mReader.cancel();
		}
		if (mFilter != null) {
			mFilter.quit();
		}
		super.onDestroy();
	}
}
