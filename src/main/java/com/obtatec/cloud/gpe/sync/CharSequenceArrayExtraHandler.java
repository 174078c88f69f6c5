/*
 * Turns an Object[] of JSON values into a CharSequence[] extra holding each element's string form.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 23: a CharSequence[] extra. */
class CharSequenceArrayExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        CharSequence[] array = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns a null element into the text "null", not a null entry.
            array[i] = String.valueOf(values[i]);
        }
        intent.putExtra(key, array);
    }

}
