package com.iflytek.utility;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.ui.helper.ApnConfigLoader;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * README example (mvn -B -ntp test -Dtest=ApnInfoExample): the APN entries that ApnConfigLoader
 * reads from res/xml/apn.xml, and the APN record of the network the device is on, for a few
 * networks.
 */
@RunWith(RobolectricTestRunner.class)
public class ApnInfoExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApnConfigLoader loader = ApnConfigLoader.getInstance();
        loader.load(context);
        // The loader keeps what it read to itself: the example reads its map to print it.
        Field field = ApnConfigLoader.class.getDeclaredField("apnMap");
        field.setAccessible(true);
        Map<?, ?> entries = (Map<?, ?>) field.get(loader);
        System.out.println("ApnConfigLoader: res/xml/apn.xml gives " + new TreeMap<Object, Object>(entries));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network through these APNs, then Wi-Fi.
        for (String apnName : new String[] { "cmwap", "3gwap", "CMNET", null }) {
            NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    apnName == null ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                    NetworkInfo.State.CONNECTED);
            shadowOf(network).setExtraInfo(apnName);
            shadowOf(connectivity).setActiveNetworkInfo(network);
            ApnInfo apn = new ApnInfo(APNMgr.getInstance(context));
            apn.setName(NetworkUtils.getNetworkType(context));
            System.out.println("ApnInfo: on " + (apnName == null ? "Wi-Fi" : "APN " + apnName) + ": name " + apn.getName()
                    + ", network type " + apn.mgr.getNetworkType() + ", apn.xml entry " + entries.get(apn.getName().toLowerCase(Locale.US)));
        }
    }
}
