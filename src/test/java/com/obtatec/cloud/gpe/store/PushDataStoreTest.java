/*
 * Runs PushDataStore on Robolectric's application context. One test stores a parsed operation,
 * reads it back with its notifications, then counts and deletes it. The other upserts messages and
 * addresses and checks that counting a registered item clears its app's messages. JUnit builds a
 * new store for each test, and the @After method closes its database.
 */
package com.obtatec.cloud.gpe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.obtatec.cloud.gpe.core.api.model.GpusAddress;
import com.obtatec.cloud.gpe.core.api.model.MessageData;
import com.obtatec.cloud.gpe.core.data.model.Item;
import com.obtatec.cloud.gpe.core.data.model.Notification;
import com.obtatec.cloud.gpe.core.data.model.OperationData;
import com.obtatec.cloud.gpe.core.engine.OperationParser;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushDataStoreTest {

    private final PushDataStore store = new PushDataStore(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        store.closeDatabase();
    }

    /**
     * Operation id "m1" has two notifications; only the second has "ict", 9, which the first test
     * reads back as its threshold time.
     */
    private static OperationData operation() throws Exception {
        return OperationParser.parseOperation("m1", "g", "{\"aid\":\"app\",\"pro\":0,\"aty\":1,\"act\":\"a\","
                + "\"nfy\":[{\"tit\":\"one\",\"con\":\"c\"},{\"tit\":\"two\",\"con\":\"c\",\"ict\":9}]}");
    }

    @Test
    public void keepsAnOperationWithItsNotificationsOnce() throws Exception {
        assertNotEquals(-1, store.insertOperation(operation()));
        // A second insert with the same operation id gives -1, so only one copy is kept.
        assertEquals(-1, store.insertOperation(operation()));

        OperationData back = store.getOperation("m1");
        // The "act" value "a" comes back under the key "data1".
        assertEquals("a", back.getData("data1"));
        assertEquals(2, back.getNotifications().size());
        Notification second = (Notification) back.getNotifications().get(1);
        assertEquals("two", second.getTitle());
        assertEquals(9, second.getThresholdTime());

        // After counting, the operation still loads but has no notifications, so countOperation
        // removes them; deleteOperation then removes the operation itself.
        assertEquals(1, store.countOperation(back));
        assertEquals(0, store.getOperation("m1").getNotifications().size());
        assertEquals(1, store.deleteOperation(back));
        assertNull(store.getOperation("m1"));
    }

    @Test
    public void upsertsMessagesAndAddresses() {
        store.putMessages(Arrays.asList(new MessageData("app", "m1", 0), new MessageData("app", "m2", 0)));
        // Putting m1 again with 1 replaces its 0, so each count is 1: m2 at 0 and m1 at 1.
        store.putMessages(Arrays.asList(new MessageData("app", "m1", 1)));
        assertEquals(1, store.getCount("app", 0));
        assertEquals(1, store.getCount("app", 1));

        store.insertAll(Arrays.asList(new GpusAddress("a", 100), new GpusAddress("b", 200)));
        store.storeGpuAddress(new GpusAddress("a", 300));
        // Storing a again moves it from 100 to 300, so b (200) comes first and 250 falls at index
        // 1.
        assertEquals(1, store.indexOfTime(250));
        assertEquals("b", ((GpusAddress) store.listGpuAddresses().get(0)).getAddress());

        // Counting a registration drops its app's messages.
        store.insertItem(new Item("app", "App"));
        assertEquals(1, store.countItem(store.findItem("App")));
        assertEquals(0, store.listMessages("app").size());
    }
}
