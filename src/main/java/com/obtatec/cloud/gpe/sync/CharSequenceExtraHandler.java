/*
 * Stores the value's string form as a CharSequence extra.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

/** Type 22: a CharSequence extra. */
class CharSequenceExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        // The cast selects the CharSequence overload of putExtra instead of the String one.
        intent.putExtra(key, (CharSequence) String.valueOf(value));
    }

}
