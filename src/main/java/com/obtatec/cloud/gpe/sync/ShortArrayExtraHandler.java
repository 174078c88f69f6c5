/*
 * Converts an Object[] of JSON numbers into a short[] extra under the given key.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 11: a short[] extra. */
class ShortArrayExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        short[] array = new short[values.length];
        for (int i = 0; i < values.length; i++) {
            // shortValue keeps the low sixteen bits, so 70000 becomes 4464.
            array[i] = ((Number) values[i]).shortValue();
        }
        intent.putExtra(key, array);
    }

}
