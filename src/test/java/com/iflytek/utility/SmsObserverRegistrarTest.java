package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmsObserverRegistrarTest {

    @Test
    public void registeringAgainHandsEachMessageToTheFilterOnce() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> seen = new ArrayList<>();
        SmsObserverRegistrar registrar = new SmsObserverRegistrar();
        registrar.setFilter((body, address) -> seen.add(body));
        registrar.register(first);
        registrar.register(second);
        // Registering the same activity twice is the duplicate case; an extra observer would put
        // the body into seen a second time.
        registrar.register(second);

        RoboCursor inbox = new RoboCursor();
        inbox.setColumnNames(Arrays.asList("address", "body"));
        inbox.setResults(new Object[][] { { "10690000", "验证码123456" } });
        shadowOf(second.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);
        second.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("验证码123456"), seen);
    }
}
