/*
 * Filters a fixed contact list by a search key on a background HandlerThread and reports each
 * result to a listener. requestFilter and requestFilterNoCache answer a blank key at once with the
 * full list. Otherwise they upper-case and trim the key and post it to a ContactFilterHandler,
 * which calls filterWithCache or filterDirect on this thread. The cache maps keys to result lists
 * and is read and written only from those posted calls. Posted keys are reported on the filter
 * thread, while blank keys are reported on the caller's thread.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.HandlerThread;
import android.os.Message;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 联系人过滤线程类。
 * 
 * 
 */
@SuppressLint("DefaultLocale")
public class ContactFilterThread extends HandlerThread {
	/**
	 * One shared empty list is reported for every no-match case, so listeners may receive this
	 * same instance again and again.
	 */
	public static final List emptyList = new ArrayList();
	private final List contacts;
	private final FilterResultListener listener;
	private HashMap cache = new HashMap();
	private ContactFilterHandler filterHandler;

	public ContactFilterThread(List contacts, FilterResultListener listener) {
		super("ContactFilter");
		this.contacts = contacts;
		this.listener = listener;
		// Starting the thread in the constructor lets getLooper return a looper when requestFilter
		// first builds the handler.
		this.start();
	}

	final void filterWithCache(String key) {
		List filteredContact = contacts;
		// A key seen before is answered straight from the cache, without scanning the contacts.
		if (cache.containsKey(key)) {
			filteredContact = (List) cache.get(key);
			listener.onFilterResult(filteredContact);
		} else {
			// 匹配更加合适的key，以减小搜索范围。
			String matchKey = null;
			int maxMatchLength = 0;

			if (!cache.isEmpty()) {
				Set<String> cachedKey = cache.keySet();
				// Picks the longest cached key that is a prefix of the new key. For example, with
				// B and BA cached and key BAO, BA is chosen.
				for (String s : cachedKey) {
					if (key.startsWith(s)) {
						int cacheLen = s.length();
						if (cacheLen > maxMatchLength) {
							matchKey = s;
							maxMatchLength = cacheLen;
						}
					}
				}

				if (matchKey != null) {
					// 获取key的联系人列表。
					filteredContact = (List) cache.get(matchKey);
				}
			}

			// When there are no contacts, or the chosen prefix's cached result is empty, an empty
			// result is cached and reported without scanning.
			if (filteredContact.isEmpty()) {
				cache.put(key, emptyList);
				listener.onFilterResult(emptyList);
			} else {
				// 完成过滤
				List list = new ArrayList();
				// The match loop walks the full contact list, not the prefix result.
				for (ContactInfo contact : (List<ContactInfo>) contacts) {
					boolean match = matchesContact(contact, key);
					if (match) {
						list.add(contact);
					}
				}
				if (list.isEmpty()) {
					cache.put(key, emptyList);
					listener.onFilterResult(emptyList);
				} else {
					// Only non-empty results are stored as their own lists. No-match keys share
					// emptyList.
					cache.put(key, list);
					listener.onFilterResult(list);
				}
			}
		}
	}

	final void filterDirect(String key) {
		// filterDirect neither reads nor writes the cache, and it also treats an empty contact
		// list as no match.
		if (contacts.isEmpty() || TextLayoutUtils.isBlank(key)) {
			listener.onFilterResult(emptyList);
		} else {
			// 完成过滤
			List list = new ArrayList();
			for (ContactInfo contact : (List<ContactInfo>) contacts) {
				boolean match = matchesContact(contact, key);
				if (match) {
					list.add(contact);
				}
			}
			if (list.isEmpty()) {
				listener.onFilterResult(emptyList);
			} else {
				listener.onFilterResult(list);
			}
		}
	}

	/**
	 * 要求过滤。
	 * 
	 * @param key
	 */
	public void requestFilter(String key) {
		// The handler is created lazily on the first request and bound to this thread's looper.
		if (filterHandler == null) {
			filterHandler = new ContactFilterHandler(this, this.getLooper());
		}
		if (TextLayoutUtils.isBlank(key)) {
			listener.onFilterResult(contacts);
		} else {
			// toUpperCase uses the default locale and runs before trim, so every cache key and
			// isMatch call sees upper-cased text.
			key = key.toUpperCase().trim();
			Message filterMsg = filterHandler.obtainMessage(100, key);
			filterHandler.sendMessage(filterMsg);
		}
	}

	/**
	 * 判断联系人是否匹配。
	 * @param contact
	 * @param key
	 * @return
	 */
	protected boolean matchesContact(ContactInfo contact, String key) {
		if(contact == null){
			return false;
		} else {
			return contact.isMatch(key);
		}
	}

	/**
	 * 要求过滤，但是不使用缓存
	 * 
	 * @param key
	 */
	public void requestFilterNoCache(String key) {
		if (filterHandler == null) {
			filterHandler = new ContactFilterHandler(this, this.getLooper());
		}
		if (TextLayoutUtils.isBlank(key)) {
			listener.onFilterResult(contacts);
		} else {
			key = key.toUpperCase().trim();
			Message filterMsg = filterHandler.obtainMessage(101, key);
			filterHandler.sendMessage(filterMsg);
		}
	}
}
