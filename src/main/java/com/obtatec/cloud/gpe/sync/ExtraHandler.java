package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/**
 * Puts one typed extra of a pushed intent. The value is a single JSON value for the scalar types
 * (4, 6, ..., 22) and an Object[] of JSON values for the others. Codes 1 to 3 are the Integer,
 * String and CharSequence lists; then each scalar type is followed by its array: 4/5 boolean, 6/7
 * byte, 8/9 char, 10/11 short, 12/13 int, 14/15 long, 16/17 float, 18/19 double, 20/21 String,
 * 22/23 CharSequence.
 */
public interface ExtraHandler {

    void putExtra(Intent intent, String key, Object value);

}
