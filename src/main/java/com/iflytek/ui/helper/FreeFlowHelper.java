/*
 * Rewrites request URLs for carrier free-flow access when ClientConfigLoader reports support. Both
 * public entry points go through resolveFreeFlowItem. It reads the current network type and makes
 * sure the configured free-flow list is filled, falling back to a bundled XML resource and
 * persisting it. It then picks the item whose flow type matches the carrier. replaceHost swaps one
 * old host for its new host inside the URL, while resolveHostUrl substitutes the item's whole host
 * URL.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.FreeFlowHost;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;
import com.iflytek.ui.ConfigManager;
import com.iflytek.utility.NetworkUtils;

import java.io.IOException;
import java.util.List;

/**
 * Handles free-flow carrier detection and host replacement for network requests.
 */
public class FreeFlowHelper {

    /**
     * Find the FreeFlowItem matching the given network type.
     */
    private static FreeFlowItem resolveFreeFlowItem(Context context) {
        FreeFlowItem matched = null;
        String netType = NetworkUtils.getNetworkType(context);

        // A null network type, or one that NetworkUtils excludes, yields no item, so callers keep
        // the original URL.
        if (netType != null && !NetworkUtils.isExcludedNetwork(netType)) {
            List items = ConfigManager.getInstance().getConfigInfo().getFreeFlowList();
            // A missing or empty config list is reloaded from the bundled resource and written
            // back, so a call can touch storage; a failed save is only logged and the loaded list
            // is still used in memory.
            if (items == null || items.size() <= 0) {
                items = FreeFlowListLoader.loadFreeFlowList(context, R.xml.freeflow_list);
                ConfigManager.getInstance().getConfigInfo().setFreeFlowList(items);
                try {
                    ConfigInfo.save(context, ConfigManager.getInstance().getConfigInfo());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Checks run in this order and the first true one wins; a type matching none of them
            // leaves the result null.
            if (NetworkUtils.isMobileNet(netType)) {
                matched = findFlowItem(items, FreeFlowItem.FLOW_TYPE_MOBILE);
            } else if (NetworkUtils.isMobileWap(netType)) {
                matched = findFlowItem(items, FreeFlowItem.FLOW_TYPE_MOBILE_WAP);
            } else if (NetworkUtils.isUnicomNet(netType)) {
                matched = findFlowItem(items, FreeFlowItem.FLOW_TYPE_UNICOM);
            } else if (NetworkUtils.isUnicomWap(netType)) {
                matched = findFlowItem(items, FreeFlowItem.FLOW_TYPE_UNICOM_WAP);
            } else if (NetworkUtils.isTelcomNet(netType)) {
                matched = findFlowItem(items, FreeFlowItem.FLOW_TYPE_TELCOM);
            } else if (NetworkUtils.isTelcomWap(netType)) {
                matched = findFlowItem(items, FreeFlowItem.FLOW_TYPE_TELCOM_WAP);
            }
        }

        return matched;
    }

    /**
     * Returns the first item whose trimmed flow type equals flowType ignoring case; null items or
     * types are skipped, and null or empty input gives null.
     */
    public static FreeFlowItem findFlowItem(List items, String flowType) {
        if (items == null || items.size() <= 0 || flowType == null) {
            return null;
        }
        for (Object obj : items) {
            FreeFlowItem item = (FreeFlowItem) obj;
            if (item != null && item.mFlowType != null
                    && flowType.equalsIgnoreCase(item.mFlowType.trim())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Replace carrier-specific host in URL with the free flow host.
     */
    public static String replaceHost(Context context, String url) {
        if (url == null) {
            return null;
        }

        if (ClientConfigLoader.supportsFreeFlow(context)) {
            FreeFlowItem flowItem = resolveFreeFlowItem(context);
            if (flowItem != null) {
                // Only the first host pair found in the URL is applied; String.replace swaps every
                // occurrence of that old host, then the loop stops.
                int hostCount = flowItem.mHostsList.size();
                for (int i = 0; i < hostCount; i++) {
                    FreeFlowHost flowHost = flowItem.mHostsList.get(i);
                    if (url.contains(flowHost.mOldHost)) {
                        url = url.replace(flowHost.mOldHost, flowHost.mNewHost);
                        break;
                    }
                }
            }
        }

        return url;
    }

    public static String resolveHostUrl(Context context, String url) {
        if (ClientConfigLoader.supportsFreeFlow(context)) {
            FreeFlowItem flowItem = resolveFreeFlowItem(context);
            if (flowItem != null && flowItem.mHostUrl != null
                    && flowItem.mHostUrl.toLowerCase().startsWith("http://")) {
                url = flowItem.mHostUrl;
            }
        }
        return url;
    }

}
