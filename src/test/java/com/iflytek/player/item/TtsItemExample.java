package com.iflytek.player.item;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.standin.StandInServer;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * README example (mvn -B -ntp test -Dtest=TtsItemExample): a text spoken through TtsItem. The
 * player service resolves it with the diyringbytts request and streams the audio URL the stand-in
 * answers, as it plays the catalogue's rings.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsItemExample {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            com.iflytek.ui.ConfigManager.getInstance().applyConfig(StandInApp.storeConfig(app, server.getBaseUrl()), false);
            // The host's part: the service the app binds.
            Intent intent = new Intent(app, PlayerService.class);
            PlayerService service = Robolectric.buildService(PlayerService.class, intent).create().get();
            for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                connection.onServiceConnected(intent.getComponent(), service.onBind(intent));
            }

            TtsItem speech = new TtsItem("欢迎使用铃声DIY", "xiaoyan", "50", "50", "tts-1",
                    url -> System.out.println("TtsItem: diyringbytts answered " + url));
            System.out.println("TtsItem: play returned " + MyApplication.getPlayerService().play(speech));
            PlayState last = null;
            for (int i = 0; i < 1000 && last != PlayState.READY; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
                PlayState state = service.getPlayState();
                if (state != last) {
                    System.out.println("TtsItem: player " + state + (speech.getPath() != null ? ", playing " + speech.getPath() : ""));
                    last = state;
                }
            }
            service.onDestroy();
        } finally {
            server.stop();
        }
    }
}
