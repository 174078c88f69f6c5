package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images kept in the app's assets (e.g. "drawable/splash_bg.jpg") with a chosen pixel
 * format and sample size.
 */
public class BitmapMgr {

    /**
     * Pixel formats that decodeBitmap offers; BitmapTypeMap maps them to its switch cases.
     */
    public enum EBitmap {
        RGB_565, ALPHA_8, ARGB_4444, ARGB_8888
    }

    private static Bitmap.Config toConfig(EBitmap type) {
        switch (BitmapTypeMap.CASE_BY_ORDINAL[type.ordinal()]) {
            case 1:
                return Bitmap.Config.RGB_565;
            case 2:
                return Bitmap.Config.ALPHA_8;
            case 3:
                return Bitmap.Config.ARGB_4444;
            default:
                return Bitmap.Config.ARGB_8888;
        }
    }

    /**
     * Returns null when the asset is missing or cannot be decoded, also when memory runs out.
     *
     * @param path   asset path
     * @param sample 1 keeps the full size, 2 halves width and height, and so on
     */
    public static Bitmap decodeBitmap(Context context, String path, EBitmap type, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = toConfig(type);
        options.inSampleSize = sample;
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
