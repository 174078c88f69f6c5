/*
 * Stores one JSON number, integer or decimal, as a double extra; a non-Number fails the cast.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 18: a double extra. */
class DoubleExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        intent.putExtra(key, ((Number) value).doubleValue());
    }

}
