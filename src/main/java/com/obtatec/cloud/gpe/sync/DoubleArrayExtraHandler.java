/*
 * Converts an Object[] of JSON numbers into a double[] extra under the given key.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 19: a double[] extra. */
class DoubleArrayExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        double[] array = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            // Any Number subtype is accepted; an integer such as 3 is stored as 3.0.
            array[i] = ((Number) values[i]).doubleValue();
        }
        intent.putExtra(key, array);
    }

}
