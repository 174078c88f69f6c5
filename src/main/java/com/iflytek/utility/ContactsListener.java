package com.iflytek.utility;

import java.util.List;

/**
 * Callbacks that ContactsReader calls from its worker thread once a contact read finishes.
 */
public interface ContactsListener {

	/**
	 * 每个号码一项的联系人列表（ContactsReader.read的splitNumbers为true时）
	 */
	void onFetcherSingleNubContactsComplete(List contacts);

	/**
	 * 全部联系人
	 */
	void onFetcherContactsComplete(List contacts);
}
