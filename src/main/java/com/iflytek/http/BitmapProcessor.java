/*
 * Contract for deriving a returned Bitmap from a source Bitmap.
 */
package com.iflytek.http;

import android.graphics.Bitmap;

public interface BitmapProcessor {
	Bitmap process(Bitmap source);
}
