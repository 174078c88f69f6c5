/*
 * Builds a table from BitmapMgr.EBitmap ordinals to case numbers 1 to 4, so code can switch on an
 * int; any constant without an entry reads 0.
 */
package com.iflytek.control;

class BitmapTypeMap {
    static final int[] CASE_BY_ORDINAL = new int[BitmapMgr.EBitmap.values().length];

    static {
	// Each assignment is guarded, so a constant missing at run time leaves its slot at 0 instead
	// of failing class setup.
	try {
	    CASE_BY_ORDINAL[BitmapMgr.EBitmap.RGB_565.ordinal()] = 1;
	} catch (NoSuchFieldError e) {}
	try {
	    CASE_BY_ORDINAL[BitmapMgr.EBitmap.ALPHA_8.ordinal()] = 2;
	} catch (NoSuchFieldError e) {}
	try {
	    CASE_BY_ORDINAL[BitmapMgr.EBitmap.ARGB_4444.ordinal()] = 3;
	} catch (NoSuchFieldError e) {}
	try {
	    CASE_BY_ORDINAL[BitmapMgr.EBitmap.ARGB_8888.ordinal()] = 4;
	} catch (NoSuchFieldError e) {}
    }
}
