/*
 * Stores the first character of the value's string form as a char extra, so "yes" gives 'y'.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 8: a char extra. */
class CharExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        intent.putExtra(key, value.toString().charAt(0));
    }

}
