/*
 * Receives the contact list from a ContactsReader and posts it through the owning
 * SetLocalRingDialog's handler, so onContactsLoaded runs on that handler's thread.
 */
package com.iflytek.control.dialog;

import com.iflytek.utility.ContactsListener;

import java.util.List;

class ContactsFetchListener implements ContactsListener {
    final SetLocalRingDialog owner;

    ContactsFetchListener(SetLocalRingDialog owner) {
        this.owner = owner;
    }

    /**
     * Single-number results are ignored.
     */
    @Override
    public void onFetcherSingleNubContactsComplete(List contacts) {
    }

    @Override
    public void onFetcherContactsComplete(List contacts) {
        owner.handler.post(new ContactsLoadedRunnable(this, contacts));
    }
}
