/*
 * Gives static access to the app's PlayerService through MyApplication.ensurePlayerService and
 * derives a playing flag from its state.
 */
package com.iflytek.ui.helper;

import android.app.Activity;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

/**
 * Convenience facade for accessing the PlayerService singleton.
 */
public class PlayerHolder {

    public static final PlayerService getPlayerService() {
        MyApplication app = MyApplication.getInstance();
        return app.ensurePlayerService();
    }

    /**
     * Returns the same service as getPlayerService.
     */
    public static final PlayerService getPlayerServiceFor(Activity activity) {
        return MyApplication.getInstance().ensurePlayerService();
    }

    public static boolean isPlaying() {
        boolean ret = false;
        PlayerService service = getPlayerService();
        if (service != null) {
            PlayState state = service.getPlayState();
            // Any state other than READY or UNINIT counts as playing; a null service counts as not
            // playing.
            ret = (state != PlayState.READY && state != PlayState.UNINIT);
        }
        return ret;
    }

}
