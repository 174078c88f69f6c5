/*
 * A Robolectric test of MultiFileUploader against a StandInServer on a free port. It stores a
 * config pointing at the server, writes two files of patterned bytes, uploads both, and waits on a
 * queue that the callback fills with whatever result or error id arrives. The path in the
 * UploadScriptResult is fetched and must equal the two files joined in order, and no second
 * callback may follow within 200 ms. The finally block stops the server and applies an empty
 * config again for later tests.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.StandInApp;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.standin.StandInServer;
import com.iflytek.ui.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recorded work of two files goes up in 200 KB blocks, each sent with the path the last reply gave. */
@RunWith(RobolectricTestRunner.class)
public class MultiFileUploaderTest {

    @Test
    public void uploadsTwoFilesInBlocksThatTheServerJoins() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            Context app = RuntimeEnvironment.getApplication();
            ConfigManager.getInstance().applyConfig(StandInApp.storeConfig(app, server.getBaseUrl()), false);
            // 300,000 bytes is more than one 200 KB block, and the second file at 150,000 bytes is
            // less than one.
            byte[] first = file(app, "a.pcm", 300000, 1);
            byte[] second = file(app, "b.pcm", 150000, 7);

            BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
            MultiFileUploader uploader = new MultiFileUploader();
            uploader.addFilePath(new File(app.getFilesDir(), "a.pcm").getPath());
            uploader.addFilePath(new File(app.getFilesDir(), "b.pcm").getPath());
            uploader.setCallback(new UploadCallback() {
                public void onUploadV5Complete(UploadScriptResultV5 result) {
                    heard.add(result);
                }

                public void onUploadComplete(UploadScriptResult result) {
                    heard.add(result);
                }

                public void onUploadError(int requestId) {
                    heard.add(requestId);
                }
            });
            uploader.startUpload(true, app);

            // Waits up to 20 s, and gets null if nothing arrives.
            Object result = heard.poll(20, TimeUnit.SECONDS);
            String path = ((UploadScriptResult) result).getPath();
            ByteArrayOutputStream both = new ByteArrayOutputStream();
            both.write(first);
            both.write(second);
            try (InputStream in = new URL(path).openStream()) {
                assertArrayEquals(both.toByteArray(), in.readAllBytes());
            }
            // A second callback within 200 ms would mean the upload reported more than once.
            assertEquals(null, heard.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            server.stop();
            ConfigManager.getInstance().applyConfig(new ConfigInfo(), false);
        }
    }

    private static byte[] file(Context app, String name, int size, int seed) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps the low 8 bits of i*seed: seed 1 gives 0, 1, …, 255, 0, …, while seed
            // 7 at i=40 gives 280, stored as 24, so the two files differ.
            bytes[i] = (byte) (i * seed);
        }
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
            out.write(bytes);
        }
        return bytes;
    }
}
