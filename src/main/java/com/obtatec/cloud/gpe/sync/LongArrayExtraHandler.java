/*
 * Converts an Object[] of JSON numbers into a long[] extra under the given key.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 15: a long[] extra. */
class LongArrayExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        long[] array = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            // longValue truncates decimals, so 2.5 becomes 2.
            array[i] = ((Number) values[i]).longValue();
        }
        intent.putExtra(key, array);
    }

}
