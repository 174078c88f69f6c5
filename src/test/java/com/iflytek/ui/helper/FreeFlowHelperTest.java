/*
 * Robolectric tests of FreeFlowHelper's carrier host swapping, run on a plain Application. setUp
 * applies an empty ConfigInfo so each test starts with no free-flow list set. connect fakes the
 * active network's type and APN, and item builds one list entry mapping a single old host to a new
 * host. The first test sets two entries and checks which network gets which rewrite. The second
 * sets no list and checks that the URL is left alone and that a six-entry list including
 * UNICOM_WAP has been saved.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.FreeFlowHost;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;
import com.iflytek.ui.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.Test;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FreeFlowHelperTest {

    private static final String URL = "http://127.0.0.1:18080/ringdiy/ring/1.mp3";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().applyConfig(new ConfigInfo(), false);
    }

    private void connect(int type, String apn) {
        // The arguments are detailed state, network type, subtype 0, available, and state, so the
        // network reads as connected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // The APN travels as the network's extra info; WiFi gets null.
        shadowOf(info).setExtraInfo(apn);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static FreeFlowItem item(String type, String oldHost, String newHost) {
        FreeFlowItem item = new FreeFlowItem();
        item.mFlowType = type;
        // mHostUrl is the new host plus /ringdiy, which is what resolveHostUrl returns for a
        // matching network.
        item.mHostUrl = "http://" + newHost + "/ringdiy";
        FreeFlowHost host = new FreeFlowHost();
        host.mOldHost = oldHost;
        host.mNewHost = newHost;
        item.mHostsList = new ArrayList<>();
        item.mHostsList.add(host);
        return item;
    }

    @Test
    public void swapsTheCarrierHostOnlyOnItsOwnNetwork() {
        List<FreeFlowItem> list = new ArrayList<>();
        list.add(item(FreeFlowItem.FLOW_TYPE_UNICOM, "127.0.0.1:18080", "127.0.0.1:18082"));
        list.add(item(FreeFlowItem.FLOW_TYPE_MOBILE, "127.0.0.1:18080", "127.0.0.1:18081"));
        ConfigManager.getInstance().getConfigInfo().setFreeFlowList(list);

        // A mobile network with APN CMNET picks the mobile entry: only the host becomes :18081,
        // and the path /ringdiy/ring/1.mp3 is kept.
        connect(ConnectivityManager.TYPE_MOBILE, "CMNET");
        assertEquals("http://127.0.0.1:18081/ringdiy/ring/1.mp3", FreeFlowHelper.replaceHost(context, URL));
        assertEquals("http://127.0.0.1:18081/ringdiy", FreeFlowHelper.resolveHostUrl(context, "x"));

        // APN ctnet matches neither entry, so the URL comes back unchanged.
        connect(ConnectivityManager.TYPE_MOBILE, "ctnet");
        assertEquals(URL, FreeFlowHelper.replaceHost(context, URL));

        connect(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(URL, FreeFlowHelper.replaceHost(context, URL));
    }

    @Test
    public void fallsBackToTheBundledListAndKeepsIt() throws Exception {
        // No list has been set since setUp, so the helper has only its bundled one to look at.
        connect(ConnectivityManager.TYPE_MOBILE, "uniwap");

        assertEquals(URL, FreeFlowHelper.replaceHost(context, URL));

        // The list is read back through ConfigInfo.load, so this checks what was saved, not the
        // in-memory config.
        List<FreeFlowItem> kept = ConfigInfo.load(context).getFreeFlowList();
        assertEquals(6, kept.size());
        assertEquals(FreeFlowItem.FLOW_TYPE_UNICOM_WAP,
                FreeFlowHelper.findFlowItem(kept, "UNICOM_WAP").mFlowType);
    }
}
