/*
 * Stores one JSON number as a float extra, rounded to float precision; a non-Number fails the
 * cast.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 16: a float extra. */
class FloatExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        intent.putExtra(key, ((Number) value).floatValue());
    }

}
