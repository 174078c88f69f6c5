package com.iflytek.control;

class BitmapTypeMap {
    /**
     * Maps each EBitmap ordinal to a case number from 1 to 4; each try skips a constant that is
     * absent at runtime.
     */
    static final int[] $SwitchMap$com$iflytek$control$BitmapMgr$EBitmap = new int[BitmapMgr.EBitmap.values().length];

    static {
	try {
	    $SwitchMap$com$iflytek$control$BitmapMgr$EBitmap[BitmapMgr.EBitmap.RGB_565.ordinal()] = 1;
	} catch (NoSuchFieldError e) {}
	try {
	    $SwitchMap$com$iflytek$control$BitmapMgr$EBitmap[BitmapMgr.EBitmap.ALPHA_8.ordinal()] = 2;
	} catch (NoSuchFieldError e) {}
	try {
	    $SwitchMap$com$iflytek$control$BitmapMgr$EBitmap[BitmapMgr.EBitmap.ARGB_4444.ordinal()] = 3;
	} catch (NoSuchFieldError e) {}
	try {
	    $SwitchMap$com$iflytek$control$BitmapMgr$EBitmap[BitmapMgr.EBitmap.ARGB_8888.ordinal()] = 4;
	} catch (NoSuchFieldError e) {}
    }
}
