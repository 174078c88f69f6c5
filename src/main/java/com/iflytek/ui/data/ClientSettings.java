package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's client settings, kept in the shared preferences "client_settings". Both switches are
 * on until the user turns them off.
 */
public class ClientSettings {

    private static final String PREFS_NAME = "client_settings";
    private static final String KEY_PLAY_START_AUDIO = "play_start_audio";
    private static final String KEY_PUSH_INFO_OPEN = "push_info_open";

    private final boolean playStartAudio;
    private final boolean pushInfoOpen;

    private ClientSettings(SharedPreferences prefs) {
        playStartAudio = prefs.getBoolean(KEY_PLAY_START_AUDIO, true);
        pushInfoOpen = prefs.getBoolean(KEY_PUSH_INFO_OPEN, true);
    }

    public static ClientSettings loadSettings(Context context) {
        return new ClientSettings(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    /**
     * Keeps both switches, as the settings page sets them.
     */
    public static void saveSettings(Context context, boolean playStartAudio, boolean pushInfoOpen) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PLAY_START_AUDIO, playStartAudio)
                .putBoolean(KEY_PUSH_INFO_OPEN, pushInfoOpen).commit();
    }

    /**
     * Whether the start sound plays when the app opens.
     */
    public boolean isPlayStartAudio() {
        return playStartAudio;
    }

    /**
     * Whether push messages are shown.
     */
    public boolean isPushInfoOpen() {
        return pushInfoOpen;
    }
}
