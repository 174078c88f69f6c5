/*
 * Converts an Object[] of JSON numbers into a float[] extra under the given key.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 17: a float[] extra. */
class FloatArrayExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        float[] array = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            // floatValue rounds to float precision, so a double such as 0.1 is not kept exactly.
            array[i] = ((Number) values[i]).floatValue();
        }
        intent.putExtra(key, array);
    }

}
