/*
 * Reads contacts on a new thread in two passes: first the contacts table for id, name and custom
 * ringtone, then the phone table, whose numbers are attached to the matching contacts. Contacts
 * sit in a LinkedHashMap keyed by id, so the name order from the first query is kept and each
 * phone row finds its contact by key. read sets the fields and starts the thread; cancel sets a
 * flag that stops both loops and suppresses the callbacks.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 在后台线程读取通讯录（姓名、号码、专属铃声），读完后回调；取消后不再回调。
 */
public class ContactsReader implements Runnable {

	/**
	 * volatile so the worker thread sees a cancel made from another thread.
	 */
	private volatile boolean cancelled = false;
	private ContentResolver resolver;
	private Activity activity;
	private boolean splitNumbers;
	private ContactsListener listener;

	/**
	 * @param splitNumbers 为true时先按号码各一项回调onFetcherSingleNubContactsComplete
	 */
	public void read(Activity activity, boolean splitNumbers, ContactsListener listener) {
		this.activity = activity;
		this.resolver = activity.getContentResolver();
		this.splitNumbers = splitNumbers;
		this.listener = listener;
		cancelled = false;
		new Thread(this, "ContactsReader").start();
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		Map<Long, ContactInfo> contacts = new LinkedHashMap<Long, ContactInfo>();
		List<ContactInfo> singles = new ArrayList<ContactInfo>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.CUSTOM_RINGTONE },
					null, null, ContactsContract.Contacts.DISPLAY_NAME);
			while (cursor != null && cursor.moveToNext() && !cancelled) {
				ContactInfo info = new ContactInfo(cursor.getLong(0), cursor.getString(1), null);
				String ring = cursor.getString(2);
				if (ring != null) {
					// The ringtone column holds a Uri string; the file path and title come from
					// the media store through RingtoneHelper.readAudio and stay null when that
					// lookup returns null.
					ContentValues audio = RingtoneHelper.readAudio(activity, Uri.parse(ring));
					if (audio != null) {
						info.mRingPath = audio.getAsString(MediaStore.MediaColumns.DATA);
						info.mRingName = audio.getAsString(MediaStore.MediaColumns.TITLE);
					}
				}
				contacts.put(info.getId(), info);
			}
			if (cursor != null) {
				cursor.close();
			}
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			while (cursor != null && cursor.moveToNext() && !cancelled) {
				ContactInfo info = contacts.get(cursor.getLong(0));
				String number = cursor.getString(1);
				// Phone rows whose contact was not read in the first pass, or that have no number,
				// are skipped.
				if (info == null || number == null) {
					continue;
				}
				// A contact with numbers 123 and 456 ends with mNumber "123 456".
				info.mNumber = info.mNumber == null ? number : info.mNumber + " " + number;
				// Each number also becomes its own ContactInfo carrying the contact's ringtone,
				// for the per-number list.
				ContactInfo single = new ContactInfo(info.getId(), info.mName, number);
				single.mRingName = info.mRingName;
				single.mRingPath = info.mRingPath;
				singles.add(single);
			}
		} catch (RuntimeException e) {
			// A query failure ends reading early, but whatever was gathered is still reported
			// unless the read was cancelled.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (cancelled || listener == null) {
			return;
		}
		// The per-number list is delivered before the full list, and only when splitNumbers was
		// requested.
		if (splitNumbers) {
			listener.onFetcherSingleNubContactsComplete(singles);
		}
		listener.onFetcherContactsComplete(new ArrayList<ContactInfo>(contacts.values()));
	}
}
