package com.iflytek.utility;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.ui.helper.ApnConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * README example (mvn -B -ntp test -Dtest=ApnInfoExample): the APN configuration loaded from
 * res/xml/apn.xml, and the APN record of the network the device is on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApnInfoExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // The device is on the mobile network through the APN cmwap.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("cmwap");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        ApnConfigLoader.getInstance().load(context);
        ApnInfo apn = new ApnInfo(APNMgr.getInstance(context));
        apn.setName(NetworkUtils2.getNetworkType(context));
        System.out.println("ApnInfo: name " + apn.getName() + ", network type " + apn.mgr.getNetworkType()
                + ", proxy " + apn.getProxy() + ":" + apn.getPort());
    }
}
