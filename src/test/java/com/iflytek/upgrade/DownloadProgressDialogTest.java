/*
 * Shows DownloadProgressDialog over a bare activity, with a plain Application so the app's own
 * application class is not used. It sets progress to 42 and checks the bar, both percentage labels
 * and the title, then sends a back key and checks that the back listener fired.
 */
package com.iflytek.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadProgressDialogTest {

    @Test
    public void showsProgressAndReportsBackKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadProgressDialog dialog = new DownloadProgressDialog(activity, "升级", "正在下载");
        // A one-element array lets the lambda record the call, since a captured local boolean
        // cannot be assigned.
        final boolean[] back = new boolean[1];
        dialog.setBackListener(() -> back[0] = true);
        dialog.show();

        dialog.updateProgress(42);

        assertEquals(42, ((ProgressBar) dialog.findViewById(R.id.progress)).getProgress());
        assertEquals("42%", ((TextView) dialog.findViewById(R.id.percent1)).getText().toString());
        assertEquals("42/100", ((TextView) dialog.findViewById(R.id.percent2)).getText().toString());
        assertEquals("升级", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back[0]);
    }
}
