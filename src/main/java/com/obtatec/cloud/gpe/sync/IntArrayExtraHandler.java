/*
 * Converts an Object[] of JSON numbers into an int[] extra under the given key.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 13: an int[] extra. */
class IntArrayExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        int[] array = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // intValue truncates decimals, so 3.9 becomes 3.
            array[i] = ((Number) values[i]).intValue();
        }
        intent.putExtra(key, array);
    }

}
