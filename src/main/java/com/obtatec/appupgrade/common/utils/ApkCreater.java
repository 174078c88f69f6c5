package com.obtatec.appupgrade.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import io.sigpipe.jbsdiff.Patch;

/** Rebuilds an APK from the installed one and a bsdiff patch (jbsdiff). */
public class ApkCreater {
    /**
     * Returns 0 when outApk was written; 1 when the patch is not a valid bsdiff patch, 2 when the
     * base cannot be read, 3 when the patch cannot be read, 5 when the output cannot be written.
     */
    public static int applyPatch(String base, String outApk, String patch) {
        byte[] old;
        byte[] diff;
        try {
            old = read(base);
        } catch (IOException e) {
            return 2;
        }
        try {
            diff = read(patch);
        } catch (IOException e) {
            return 3;
        }
        try (OutputStream out = new FileOutputStream(outApk)) {
            Patch.patch(old, diff, out);
            return 0;
        } catch (IOException e) {
            new File(outApk).delete();
            return 5;
        } catch (Exception e) {
            new File(outApk).delete();
            return 1;
        }
    }

    static byte[] read(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; off += n) {
            }
            if (off < bytes.length) {
                throw new IOException("short read: " + path);
            }
        }
        return bytes;
    }
}
