/*
 * Registers a provider for the contacts authority that answers every query with the same two rows.
 * It then checks that SetRingForContactsActivity lists both rows and narrows the list to one when
 * the search box gets a character matching only the second name.
 */
package com.iflytek.ui.setring;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.UserWorkActivityTest;
import com.iflytek.ui.fragment.MineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The contacts screen filters its list by the name typed into its search box.
 */
@RunWith(RobolectricTestRunner.class)
public class SetRingForContactsActivityTest {

    /** Two contacts, 张三 (13800000001) and 李四 (13900000002). */
    public static class Contacts extends MineTabFragmentTest.Media {
        /**
         * Builds the cursor with the caller's own projection, so its columns follow whatever the
         * activity asks for. A URI under Phone.CONTENT_URI gets an id and a number per row; any
         * other URI gets an id, a name and a null third column. Both kinds use ids 1 and 2, so
         * numbers can be matched to names.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            c.addRow(phones ? new Object[] { 1L, "13800000001" } : new Object[] { 1L, "张三", null });
            c.addRow(phones ? new Object[] { 2L, "13900000002" } : new Object[] { 2L, "李四", null });
            return c;
        }
    }

    @Test
    public void typedNameFiltersTheContacts() throws Exception {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
                Robolectric.setupContentProvider(Contacts.class));
        SetRingForContactsActivity activity = Robolectric.buildActivity(SetRingForContactsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.contacts_list);
        // The list is filled asynchronously, so the test waits until the adapter exists and holds
        // both rows.
        UserWorkActivityTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.contacts_search)).setText("李");
        UserWorkActivityTest.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("李四", list.getAdapter().getItem(0));
    }
}
