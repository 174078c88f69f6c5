package com.iflytek.voicechange;

import android.content.Context;

/**
 * The voice-change effects' bundled pictures, found by name among the app's drawables.
 */
public class VoiceChangeResources {

    /** 0 when the app bundles no drawable of that name. */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
