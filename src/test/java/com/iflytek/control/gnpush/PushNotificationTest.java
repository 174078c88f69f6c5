package com.iflytek.control.gnpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.StandInApp;
import com.obtatec.push.PushReceiverBase;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A push message that the push service hands to the app shows on the message channel, and its tap
 * opens its page in the running client.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Rule
    public StandInApp standIn = new StandInApp();

    /** What the push SDK broadcasts to the app for a message. */
    public static void deliverPush(Context context, String payload) {
        // setPackage limits the broadcast to this app's receivers, and the looper is idled so
        // those receivers have run before the caller makes its checks.
        context.sendBroadcast(new Intent(PushReceiverBase.ACTION_PUSH_EVENT).setPackage(context.getPackageName())
                .putExtra(PushReceiverBase.EXTRA_EVENT, PushReceiverBase.EVENT_MESSAGE)
                .putExtra(PushReceiverBase.EXTRA_DATA, payload));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushShowsOnTheMessageChannelAndItsTapOpensThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        deliverPush(app, standIn.server.pushSystemMessage("7", "周末活动", "新铃声限时免费"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(GNNotifyManager.NOTIFICATION_ID_1);
        assertEquals("ringdiy_msg", notification.getChannelId());
        assertEquals("ringdiy_msg", manager.getNotificationChannel("ringdiy_msg").getId());
        assertTrue(notification.contentIntent.isImmutable());
        assertTrue(notification.deleteIntent.isImmutable());
        assertEquals(new ComponentName(app, PushMessageTransitReceiver.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());

        // This reports KuRingManagerService among the running services, so the tap takes the path
        // meant for a client that is already running.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(app, KuRingManagerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent started;
        // Other activities may have been started first, so the loop skips them until the Cordova
        // activity appears; if it never does, getComponent is called on null and the test fails.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(KuRingCordovaActivity.class.getName()));
        // The page URL arrives in the link_url extra, the same extra that CordovaPluginsTest uses
        // to open this activity.
        assertEquals(standIn.server.getBaseUrl() + "/faq.html", started.getStringExtra("link_url"));
    }
}
