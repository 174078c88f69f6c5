/*
 * Stores one JSON number as a long extra; a decimal is truncated, so 2.5 becomes 2.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 14: a long extra. */
class LongExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        intent.putExtra(key, ((Number) value).longValue());
    }

}
