/*
 * Runnable posted on SetLocalRingDialog's handler that hands the fetched contact list to
 * onContactsLoaded on the handler's thread.
 */
package com.iflytek.control.dialog;

import java.util.List;

class ContactsLoadedRunnable implements Runnable {
     final ContactsFetchListener owner;
     final List contacts;

    ContactsLoadedRunnable(ContactsFetchListener owner, List contacts) {
        this.owner = owner;
        this.contacts = contacts;
    }

    @Override
    public void run() {
        owner.owner.onContactsLoaded(contacts);
    }
}
