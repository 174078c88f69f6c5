package com.iflytek.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.player.PlayerService;

/**
 * MyApplication's binding to the player service: keeps app.playerService while the service is
 * connected.
 */
class PlayerServiceConnection implements ServiceConnection {

    final MyApplication app;

    PlayerServiceConnection(MyApplication app) {
        this.app = app;
    }

    /**
     * A binder that is not the player's (none, under a host that binds no real service) leaves
     * the service unset, so ensurePlayerService binds again when it is needed.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof PlayerService.PlayerBinder) {
            app.playerService = ((PlayerService.PlayerBinder) binder).getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        app.playerService = null;
    }
}
