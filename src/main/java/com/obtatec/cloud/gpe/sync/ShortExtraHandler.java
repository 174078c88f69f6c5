/*
 * Stores one JSON number as a short extra, keeping its low sixteen bits, so 70000 becomes 4464.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 10: a short extra. */
class ShortExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        intent.putExtra(key, ((Number) value).shortValue());
    }

}
