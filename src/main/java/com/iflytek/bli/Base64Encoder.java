package com.iflytek.bli;

import android.util.Base64;

public class Base64Encoder {

    /**
     * Standard Base64 on one line, without line breaks. Null stays null.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
