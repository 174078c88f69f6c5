/*
 * Per-page record pairing an adapter item with its position, offset and width factor.
 */
package com.iflytek.control;

class ItemInfo {
    Object item;

    float offset;

    int position;

    boolean scrolling;

    float widthFactor;
}
