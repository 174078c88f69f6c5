/*
 * Checks that IntentLauncher, given info parsed from JSON with action a, MIME type t, URI u and
 * flags f, starts an activity whose intent keeps both the URI and the type.
 */
package com.obtatec.cloud.gpe.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.obtatec.cloud.gpe.core.engine.OperationParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentLauncherTest {

    @Test
    public void startsAnOperationWithBothItsDataAndItsType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Intent.setData clears the type and setType clears the data, so both assertions hold only
        // when the launcher keeps both, as setDataAndType does.
        new IntentLauncher(app).startActivity(OperationParser.parseInfo("{\"a\":\"" + Intent.ACTION_VIEW
                + "\",\"t\":\"audio/mpeg\",\"u\":\"file:///sdcard/ring.mp3\",\"f\":" + Intent.FLAG_ACTIVITY_NEW_TASK + "}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("file:///sdcard/ring.mp3"), started.getData());
        assertEquals("audio/mpeg", started.getType());
    }
}
