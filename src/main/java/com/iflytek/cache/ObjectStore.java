package com.iflytek.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A folder of files, one Java-serialized object per key. The file name is the URL-encoded key.
 * A file that cannot be read back (a class changed since it was written) counts as absent.
 */
class ObjectStore {

    private final File dir;

    ObjectStore(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    private File fileOf(String key) {
        try {
            return new File(dir, URLEncoder.encode(String.valueOf(key), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized Object read(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes through a temporary file, so a reader never sees half an object. Null deletes the key.
     */
    synchronized void write(String key, Object value) {
        if (value == null) {
            delete(key);
            return;
        }
        File file = fileOf(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        ObjectOutputStream out = null;
        try {
            dir.mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(tmp));
            out.writeObject(value);
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            tmp.delete();
        } finally {
            close(out);
        }
    }

    synchronized void delete(String key) {
        fileOf(key).delete();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
