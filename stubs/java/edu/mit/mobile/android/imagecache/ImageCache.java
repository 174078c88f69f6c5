/*
 * Stand-in for the MIT Mobile "imagecache" library (edu.mit.mobile.android.imagecache), which no
 * registry serves.
 * It loads images over HTTP, scaled to the asked size, and keeps them in a memory LRU cache and a
 * size-limited disk cache in the app's cache dir; a load that is not in memory runs in the
 * background and its result goes to every registered listener on the main thread.
 */
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageCache {

    /** Hears of every background load that finishes, on the main thread; it matches the id itself. */
    public interface OnImageLoadListener {
        void onImageLoaded(int id, Uri imageUri, Drawable image);
    }

    private static final String TAG = "ImageCache";
    private static final int TIMEOUT_MS = 15000;

    private static ImageCache instance;

    private final Context context;
    private final File dir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageCache");
            thread.setDaemon(true); // loads never keep the process alive
            return thread;
        }
    });
    private final AtomicInteger lastId = new AtomicInteger();
    /** Loads running in the background, by id; a cancelled id is no longer here. */
    private final Map<Integer, Future<?>> loads = new HashMap<Integer, Future<?>>();
    /** Held weakly, so that a listener that is never unregistered can still be collected. */
    private final Map<OnImageLoadListener, Boolean> listeners = new WeakHashMap<OnImageLoadListener, Boolean>();
    private final LruCache<String, Bitmap> memory;
    private final Object diskLock = new Object();

    private volatile long diskMaxSize = 10 * 1024 * 1024;
    private volatile Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private volatile int compressQuality = 100;
    private volatile Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    private ImageCache(Context context) {
        this.context = context;
        this.dir = new File(context.getCacheDir(), "imagecache");
        this.memory = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** The most bytes that the disk cache keeps; the least recently used files go first. */
    public void setCacheMaxSize(long bytes) {
        diskMaxSize = bytes;
        synchronized (diskLock) {
            trimDisk();
        }
    }

    /** The most bytes of bitmaps that the memory cache keeps. */
    public void setMemoryCacheSize(int bytes) {
        memory.resize(bytes);
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    /** 0-100, for the formats that are lossy. */
    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void registerOnImageLoadListener(OnImageLoadListener listener) {
        synchronized (listeners) {
            listeners.put(listener, Boolean.TRUE);
        }
    }

    public void unregisterOnImageLoadListener(OnImageLoadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** A fresh load id. */
    public int newID() {
        return lastId.incrementAndGet();
    }

    /** Stops the load with this id; its result, if it still comes, reaches no listener. */
    public void cancel(int id) {
        Future<?> load;
        synchronized (loads) {
            load = loads.remove(id);
        }
        if (load != null) {
            load.cancel(true);
        }
    }

    /**
     * Returns the image at once when it is in memory; otherwise starts loading it (from disk, else
     * over HTTP) in the background, returns null and later calls the listeners with this id.
     * Width and height bound the image's size; 0 keeps its own.
     */
    public Drawable loadImage(final int id, final Uri uri, final int width, final int height) throws IOException {
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IOException("not an http image: " + uri);
        }
        final String key = uri.toString() + "#" + width + "x" + height;
        Bitmap bitmap = memory.get(key);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        cancel(id);
        synchronized (loads) {
            loads.put(id, executor.submit(new Runnable() {
                @Override
                public void run() {
                    load(id, uri, width, height, key);
                }
            }));
        }
        return null;
    }

    /** Bytes that the disk cache holds now. */
    public long getCacheDiskUsage() {
        synchronized (diskLock) {
            long total = 0;
            for (File file : diskFiles()) {
                total += file.length();
            }
            return total;
        }
    }

    /** Empties the memory and the disk cache. */
    public void clear() {
        memory.evictAll();
        synchronized (diskLock) {
            for (File file : diskFiles()) {
                file.delete();
            }
        }
    }

    private void load(final int id, final Uri uri, int width, int height, String key) {
        try {
            Bitmap bitmap = readDisk(key);
            if (bitmap == null) {
                bitmap = decode(download(uri), width, height);
                writeDisk(key, bitmap);
            }
            memory.put(key, bitmap);
            final Bitmap loaded = bitmap;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(id, uri, loaded);
                }
            });
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "load failed: " + uri, e);
            synchronized (loads) {
                loads.remove(id);
            }
        }
    }

    private void deliver(int id, Uri uri, Bitmap bitmap) {
        synchronized (loads) {
            if (loads.remove(id) == null) {
                return; // cancelled
            }
        }
        List<OnImageLoadListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<OnImageLoadListener>(listeners.keySet());
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        for (OnImageLoadListener listener : targets) {
            listener.onImageLoaded(id, uri, drawable);
        }
    }

    private static byte[] download(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + uri);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("cancelled: " + uri);
                    }
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Decodes with the least subsampling that still covers the box, then scales down to fit inside it. */
    private Bitmap decode(byte[] data, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image");
        }
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = bitmapConfig;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("undecodable image");
        }
        if (width > 0 && height > 0) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
        }
        return bitmap;
    }

    private Bitmap readDisk(String key) {
        synchronized (diskLock) {
            File file = diskFile(key);
            if (!file.isFile()) {
                return null;
            }
            Bitmap bitmap = null;
            try {
                byte[] data = readFile(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = bitmapConfig;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (IOException e) {
                Log.w(TAG, "disk cache read failed", e);
            }
            if (bitmap == null) {
                file.delete();
            } else {
                file.setLastModified(System.currentTimeMillis());
            }
            return bitmap;
        }
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            while (offset < data.length) {
                int n = in.read(data, offset, data.length - offset);
                if (n < 0) {
                    throw new IOException("short read: " + file);
                }
                offset += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private void writeDisk(String key, Bitmap bitmap) {
        synchronized (diskLock) {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            File file = diskFile(key);
            File temp = new File(dir, file.getName() + ".tmp");
            try {
                OutputStream out = new FileOutputStream(temp);
                try {
                    bitmap.compress(compressFormat, compressQuality, out);
                } finally {
                    out.close();
                }
                if (!temp.renameTo(file)) {
                    temp.delete();
                }
            } catch (IOException e) {
                Log.w(TAG, "disk cache write failed", e);
                temp.delete();
            }
            trimDisk();
        }
    }

    /** Deletes the least recently used files until the disk cache is within its size. */
    private void trimDisk() {
        File[] files = diskFiles();
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= diskMaxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= diskMaxSize) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }

    private File[] diskFiles() {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    private File diskFile(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
