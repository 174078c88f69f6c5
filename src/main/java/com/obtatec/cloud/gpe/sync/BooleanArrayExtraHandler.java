/*
 * Converts an Object[] of JSON values into a boolean[] extra stored under the given key.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 5: a boolean[] extra. */
class BooleanArrayExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        boolean[] array = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each element must be a Boolean; a null fails on unboxing and any other type fails
            // the cast.
            array[i] = (Boolean) values[i];
        }
        intent.putExtra(key, array);
    }

}
