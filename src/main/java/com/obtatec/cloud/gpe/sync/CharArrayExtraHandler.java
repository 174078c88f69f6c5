/*
 * Builds a char[] extra from an Object[], one character per element.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 9: a char[] extra. */
class CharArrayExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        char[] array = new char[values.length];
        for (int i = 0; i < values.length; i++) {
            // Only the first character of the element's string form is kept, so the number 42
            // gives '4'.
            array[i] = values[i].toString().charAt(0);
        }
        intent.putExtra(key, array);
    }

}
