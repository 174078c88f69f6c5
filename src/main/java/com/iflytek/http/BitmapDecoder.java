/*
 * Contract for turning downloaded bytes, with their url, into a Bitmap.
 */
package com.iflytek.http;

import android.graphics.Bitmap;

public interface BitmapDecoder {
	Bitmap decode(byte[] data,String url);
}
