/*
 * String forms of 0, 1 and 2, used as status values.
 */
package com.obtatec.appupgrade.common;

class StatusValues {
    public static final String ZERO = String.valueOf(0);
    public static final String ONE = String.valueOf(1);
    public static final String TWO = String.valueOf(2);
}
