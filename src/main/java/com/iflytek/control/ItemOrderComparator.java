/*
 * Sorts ItemInfo records by ascending position; the raw Comparator casts both arguments, so any
 * other type throws ClassCastException.
 */
package com.iflytek.control;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {

    public int compareItems(ItemInfo infoItemA, ItemInfo infoItemB) {
	return infoItemA.position - infoItemB.position;
    }

    @Override
    public int compare(Object first, Object second) {
	return compareItems((ItemInfo) first, (ItemInfo) second);
    }

}
