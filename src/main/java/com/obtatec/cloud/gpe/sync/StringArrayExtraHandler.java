/*
 * Converts an Object[] of JSON values into a String[] extra holding each element's string form.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 21: a String[] extra. */
class StringArrayExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        String[] array = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns a null element into the text "null", not a null entry.
            array[i] = String.valueOf(values[i]);
        }
        intent.putExtra(key, array);
    }

}
