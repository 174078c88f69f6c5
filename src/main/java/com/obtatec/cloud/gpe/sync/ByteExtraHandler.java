/*
 * Stores one JSON number as a byte extra, keeping only its low eight bits, so 300 becomes 44.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 6: a byte extra. */
class ByteExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        intent.putExtra(key, ((Number) value).byteValue());
    }

}
