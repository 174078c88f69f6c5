/*
 * Checks that ContactRingSetter takes a second start once its first run has called back. The
 * callback adds the list it receives to a blocking queue. The first list must arrive within 5 s,
 * and the second start is repeated up to 50 times with a 100 ms poll each, giving up after about 5
 * s.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactRingSetterTest {

    @Test
    public void startsAgainOnceTheFirstRunHasFinished() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final LinkedBlockingQueue<List> done = new LinkedBlockingQueue<>();
        // done::add fits RingSetCallback, so the callback's list argument lands on the queue the
        // test polls.
        RingSetCallback callback = done::add;
        List<ContactInfo> contacts = Collections.singletonList(new ContactInfo(1, "林小雨", "13800000000"));
        ContactRingSetter setter = new ContactRingSetter();
        setter.start(app, contacts, "/sdcard/ring.mp3", "晨光", callback);
        assertNotNull(done.poll(5, TimeUnit.SECONDS));
        // The worker may still be ending just after its callback: start until a run is taken.
        List second = null;
        for (int i = 0; i < 50 && second == null; i++) {
            setter.start(app, contacts, "/sdcard/ring.mp3", "晨光", callback);
            second = done.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(second);
    }
}
