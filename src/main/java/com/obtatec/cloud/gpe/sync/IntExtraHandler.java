/*
 * Stores one JSON number as an int extra; a decimal is truncated, so 3.9 becomes 3.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 12: an int extra. */
class IntExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        intent.putExtra(key, ((Number) value).intValue());
    }

}
