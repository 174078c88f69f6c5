package com.iflytek.bli;

/**
 * Names the push notification actions of this app. The manifest's filters for
 * PushMessageTransitReceiver use the same suffix.
 */
public class BliConfig {

    private static final String ACTION_SUFFIX = "ringdiyclient";

    private static BliConfig instance;

    private BliConfig() {
    }

    public static synchronized BliConfig getInstance() {
        if (instance == null) {
            instance = new BliConfig();
        }
        return instance;
    }

    public String getActionSuffix() {
        return ACTION_SUFFIX;
    }
}
