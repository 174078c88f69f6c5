/*
 * Narrows an Object[] of JSON numbers into a byte[] extra under the given key.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 7: a byte[] extra. */
class ByteArrayExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        byte[] array = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // byteValue keeps only the low eight bits, so 300 becomes 44.
            array[i] = ((Number) values[i]).byteValue();
        }
        intent.putExtra(key, array);
    }

}
