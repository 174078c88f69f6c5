/*
 * Copies the string form of each element of an Object[] into an ArrayList<String> and stores it as
 * a String-list extra.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

import java.util.ArrayList;

/** Type 2: an ArrayList<String> extra. */
class StringArrayListExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        ArrayList<String> list = new ArrayList<String>(values.length);
        for (Object v : values) {
            // A null element becomes the text "null"; numbers keep their Java form, such as "1.5".
            list.add(String.valueOf(v));
        }
        intent.putStringArrayListExtra(key, list);
    }

}
