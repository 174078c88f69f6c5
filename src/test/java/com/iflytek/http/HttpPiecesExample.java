/*
 * Runs each HTTP helper once against a StandInServer and prints what it saw instead of asserting,
 * so it works as a runnable demonstration. FileUploader posts a copy of ring2.mp3 over a prepared
 * HttpURLConnection and reports back through a ResponseListener. HttpInputStream is opened
 * asynchronously on a file that exists and on one that does not, and SimpleHttpInputStream reads a
 * 100-byte range. ImageLoader loads two splash images through a decoder that halves each bitmap.
 * The server is stopped in finally, so a failure in any step still frees its port.
 */
package com.iflytek.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.http.apache.SimpleHttpInputStream;
import com.iflytek.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * README example (mvn -B -ntp test -Dtest=HttpPiecesExample): the HTTP pieces of com.iflytek.http
 * that no screen uses, against the stand-in server: FileUploader posts a file, HttpInputStream
 * (opened by AsyncOpener) and apache.SimpleHttpInputStream read one, ImageLoader loads two images
 * through its BitmapDecoder and a BitmapProcessor.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPiecesExample {

    /**
     * Sums the chunk sizes until read returns 0 or -1, then closes the stream; for example, a
     * 10000-byte body counts as 4096 + 4096 + 1808.
     */
    private static int readAll(InputStream in) throws Exception {
        byte[] buffer = new byte[4096];
        int total = 0;
        for (int n; (n = in.read(buffer)) > 0; ) {
            total += n;
        }
        in.close();
        return total;
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start(0);
        try {
            String ring = server.getBaseUrl() + "/files/ring1.mp3";
            System.out.println("the stand-in's ring1.mp3: " + new File("stubs/server/data/files/ring1.mp3").length() + " bytes");

            File file = new File(context.getCacheDir(), "upload.mp3");
            // Copies ring2 into the cache directory, replacing any copy from an earlier run, so
            // the uploader reads a file the app owns.
            java.nio.file.Files.copy(new File("stubs/server/data/files/ring2.mp3").toPath(), file.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            // The query names the upload request, and its block fields give block index 0 out of a
            // block count of 1.
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl()
                    + "?reqname=uploadscript&blockindex=0&blockcount=1&format=mp3").openConnection();
            // The method and the output flag must be set on the connection before any body is
            // written to it.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            FileUploader uploader = new FileUploader(file.getPath(), connection, new ResponseListener() {
                public void onStatus(int value) {
                    System.out.println("FileUploader: failed with status " + value);
                }

                public void onStream(InputStream stream) {
                    try {
                        ByteArrayOutputStream reply = new ByteArrayOutputStream();
                        // The reply is read byte by byte to its end, and its whitespace is
                        // collapsed so it prints on one line.
                        for (int b; (b = stream.read()) >= 0; ) {
                            reply.write(b);
                        }
                        System.out.println("FileUploader: sent " + file.length() + " bytes, the server answered "
                                + reply.toString("UTF-8").replaceAll("\\s+", " "));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            uploader.start();
            // join waits for the upload thread, so its output is printed before the next step
            // starts.
            uploader.join();

            HttpInputStream async = new HttpInputStream(ring, null);
            // openAsync returns at once, and the opening happens on another thread.
            async.openAsync();
            System.out.println("HttpInputStream: opened on its own thread, read " + readAll(async) + " bytes");
            HttpInputStream missing = new HttpInputStream(server.getBaseUrl() + "/files/none.mp3", null);
            missing.openAsync();
            try {
                // For the missing file, the failed open shows up as an IOException on the first
                // read.
                missing.read();
            } catch (java.io.IOException e) {
                System.out.println("HttpInputStream: a missing file fails the read: " + e.getMessage());
            }

            SimpleHttpInputStream simple = new SimpleHttpInputStream(ring, null);
            // addHeader puts the Range value on the request, and returning true lets the range be
            // used.
            simple.setHttpRangeStrategy((request, range) -> {
                request.addHeader("Range", range);
                return true;
            });
            // An HTTP range is inclusive, so 100 to 199 asks for 100 bytes; the request uses the
            // library's default user agent.
            simple.openRange(100, 199, SimpleHttpInputStream.DEFAULT_USERAGENT);
            System.out.println("SimpleHttpInputStream: bytes 100-199 of " + simple.getContentLength() + ", "
                    + simple.getContentType() + ": read " + readAll(simple));

            ImageLoader loader = new ImageLoader(context);
            for (String name : new String[] {"splash1.png", "splash2.png"}) {
                ImageItem item = new ImageItem();
                item.url = server.getBaseUrl() + "/files/" + name;
                loader.items.add(item);
            }
            // Both sides are halved with filtering; for example, a 640x960 image becomes 320x480.
            BitmapProcessor half = source -> Bitmap.createScaledBitmap(source, source.getWidth() / 2, source.getHeight() / 2, true);
            // The decoder turns the downloaded bytes into a bitmap and halves it before
            // onImageLoaded receives it.
            loader.decoder = (data, url) -> half.process(BitmapFactory.decodeByteArray(data, 0, data.length));
            // A one-element array is used because a local captured by the anonymous listener must
            // be effectively final, yet the listener has to change it.
            final boolean[] done = {false};
            loader.listeners.add(new ImageLoaderListener() {
                public void onAllLoaded(ImageLoader imageLoader) {
                    done[0] = true;
                    System.out.println("ImageLoader: all loaded");
                }

                public void onLoadError(ImageLoader imageLoader, String url, int error) {
                    System.out.println("ImageLoader: " + url + " failed: " + error);
                }

                public void onImageLoaded(ImageLoader imageLoader, String url, Bitmap bitmap) {
                    System.out.println("ImageLoader: " + url.substring(url.lastIndexOf('/') + 1) + " decoded and halved to "
                            + bitmap.getWidth() + "x" + bitmap.getHeight());
                }
            });
            // loadNext starts the loading, and the loop then waits up to 300 rounds, each sleeping
            // 20 ms and idling 20 ms of looper time, until onAllLoaded sets done.
            loader.loadNext();
            for (int i = 0; i < 300 && !done[0]; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
        } finally {
            server.stop();
        }
    }
}
