/*
 * Copies the string form of each element of an Object[] into an ArrayList<CharSequence>, then
 * stores it as a list extra.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

import java.util.ArrayList;

/** Type 3: an ArrayList<CharSequence> extra. */
class CharSequenceArrayListExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        // Sized to the input so the list never grows while it is filled.
        ArrayList<CharSequence> list = new ArrayList<CharSequence>(values.length);
        for (Object v : values) {
            // A null element becomes the text "null".
            list.add(String.valueOf(v));
        }
        intent.putCharSequenceArrayListExtra(key, list);
    }

}
