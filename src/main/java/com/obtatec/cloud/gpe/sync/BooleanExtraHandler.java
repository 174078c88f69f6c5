/*
 * Stores one Boolean value as a primitive boolean extra; any other type fails the cast.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 4: a boolean extra. */
class BooleanExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        intent.putExtra(key, ((Boolean) value).booleanValue());
    }

}
