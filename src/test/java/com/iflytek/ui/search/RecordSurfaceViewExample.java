package com.iflytek.ui.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * README example (mvn -B -ntp test -Dtest=RecordSurfaceViewExample): the voice wave of the
 * recording ripple, which the voice level drives, drawn frame by frame as its animation thread
 * draws it, on a bitmap instead of the surface; it prints how far from the centre the wave reaches
 * in each frame as the level rises and falls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordSurfaceViewExample {

    @Test
    public void run() {
        Activity host = Robolectric.setupActivity(Activity.class);
        RecordSurfaceView view = new RecordSurfaceView(host);
        view.surfaceChanged(view.getHolder(), 0, 400, 400);
        Bitmap frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.mCanvas = new Canvas(frame);
        int[] levels = {20, 20, 20, 20, 5, 5, 5, 0, 0, 0};
        for (int i = 0; i < levels.length; i++) {
            view.setTarget(levels[i]);
            view.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            view.startRecord();
            int reach = 0;
            for (int x = 200; x < 400; x++) {
                if (Color.alpha(frame.getPixel(x, 200)) != 0) {
                    reach = x - 200;
                }
            }
            System.out.println("RecordSurfaceView: frame " + i + ", level " + levels[i] + ": voice wave drawn out to " + reach + " px");
        }
    }
}
