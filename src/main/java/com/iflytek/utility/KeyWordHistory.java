/*
 * Keeps search keywords in memory. postInit loads them on a worker thread from one
 * newline-separated string in the "keyword_history" preferences. The list itself is the lock taken
 * while it is refilled.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键词历史，保存在SharedPreferences里，每行一个，最近的在前。
 */
public class KeyWordHistory {

	private static final String PREFS = "keyword_history";
	private static final String KEY = "keywords";
	private static KeyWordHistory instance;
	private final List<String> keywords = new ArrayList<String>();

	public static synchronized KeyWordHistory getInstance() {
		if (instance == null) {
			instance = new KeyWordHistory();
		}
		return instance;
	}

	/**
	 * 在后台线程读入保存的历史
	 */
	public void postInit() {
		final Context context = MyApplication.getInstance().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				// A missing value reads as "", which splits into one empty entry that the blank
				// check drops, leaving the list empty.
				String saved = prefs.getString(KEY, "");
				synchronized (keywords) {
					// Cleared first, so calling postInit again reloads the list instead of
					// appending duplicates.
					keywords.clear();
					for (String word : saved.split("\n")) {
						if (TextLayoutUtils.isNotBlank(word)) {
							keywords.add(word);
						}
					}
				}
			}
		}, "KeyWordHistory").start();
	}
}
