/*
 * Stores the value's string form as a String extra, so the number 7 becomes "7".
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 20: a String extra. */
class StringExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        intent.putExtra(key, String.valueOf(value));
    }

}
