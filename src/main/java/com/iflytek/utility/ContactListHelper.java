/*
 * Serializable wrapper that copies a contact list so it can travel as a single Intent extra.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 把联系人列表放进Intent（extra "contacts"）。
 */
public class ContactListHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList mContacts;

	public ContactListHelper(List contacts) {
		mContacts = new ArrayList(contacts);
	}
}
