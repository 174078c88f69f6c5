/*
 * Collects an Object[] of JSON numbers into an ArrayList<Integer> and stores it with the
 * Integer-list variant of putExtra.
 */
package com.obtatec.cloud.gpe.sync;

import android.content.Intent;

import java.util.ArrayList;

/** Type 1: an ArrayList<Integer> extra. */
class IntegerArrayListExtraHandler implements ExtraHandler {

    @Override
    public void putExtra(Intent intent, String key, Object value) {
        Object[] values = (Object[]) value;
        ArrayList<Integer> list = new ArrayList<Integer>(values.length);
        for (Object v : values) {
            // Each element is narrowed by intValue, so 3.9 becomes 3; a null element fails.
            list.add(((Number) v).intValue());
        }
        intent.putIntegerArrayListExtra(key, list);
    }

}
