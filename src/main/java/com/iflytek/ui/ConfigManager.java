/*
 * Holds the process-wide client configuration and supplies it to the BLI and protocol layers
 * through the three provider interfaces it implements. init must run first: it stores the Context,
 * reads channel, app id, download source and protocol version, and registers this object with
 * BliManager as both user and client parameter provider. applyConfig later installs a ConfigInfo,
 * creates the ProtocolHandler on its first call, and sets the enabled flag. Per-user getters
 * return null until a ConfigInfo exists, while device id and network type are read live from the
 * stored Context.
 */
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.bli.BliManager;
import com.iflytek.bli.ClientParamProvider;
import com.iflytek.bli.DeviceIdUtil;
import com.iflytek.bli.UserParamProvider;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.ProtocolHandler;
import com.iflytek.http.protocol.ProtocolParamProvider;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.ChannelUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager implements UserParamProvider, ClientParamProvider, ProtocolParamProvider {

    private ConfigInfo configInfo;
    private String channel;
    private String appId;
    private String downFrom;
    private String protocolVersion;
    private ProtocolHandler protocolHandler;

    /**
     * Changed only by applyConfig and setEnabled; read back through isEnabled.
     */
    private boolean enabled = false;

    private ConfigManager() {
    }

    private static ConfigManager instance;
    private Context context;

    private boolean loginFlag = false;
    private boolean updateFlag = false;
    private int pendingCount = 0;
    private List pendingList = new ArrayList();

    /**
     * Builds the ProtocolHandler on the first call only, with this manager as its parameter
     * provider; later calls keep the existing handler.
     */
    private void initProtocol(String baseUrl, String publicUrl) {
        if (protocolHandler == null) {
            protocolHandler = new ProtocolHandler(this);
        }
    }

    private void initChannel(Context context) {
        channel = ChannelUtils.readChannelId(context);
    }

    private void initAppInfo(Context context) {
        appId = context.getString(R.string.app_id);
        downFrom = context.getString(R.string.downfrom);
        protocolVersion = context.getString(R.string.protocol_version);
    }

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    @Override
    public String getCaller() {
        // A caller is returned only for a logged-in config; the result is null both before any
        // config is applied and when the config is not logged in.
        if (configInfo != null && configInfo.isLogin()) {
            return configInfo.getCaller();
        } else {
            return null;
        }
    }

    public void init(Context context) {
        this.context = context;
        initChannel(context);
        initAppInfo(context);
        BliManager.getInstance().init(context, this, this);
    }

    public void applyConfig(ConfigInfo configInfo, boolean enabled) {
        this.configInfo = configInfo;
        initProtocol(configInfo.getBaseUrl(), configInfo.getPublicUrl());
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getUid() {
        if (configInfo != null) {
            return configInfo.getUid();
        }
        return null;
    }

    @Override
    public String getSid() {
        String sid = null;
        if (configInfo != null) {
            sid = configInfo.getSid();
            // Logs only whether a sid exists and masks its value.
            LogUtil.log("liangma", "当前sid:" + (sid == null ? null : "***"));
        }
        return sid;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getUserId() {
        if (configInfo != null) {
            return configInfo.getUserId();
        }
        return null;
    }

    @Override
    public String getProtocolVersion() {
        return protocolVersion;
    }

    @Override
    public String getDeviceId() {
        // Depends on init having stored the Context; the device id is not cached here.
        return DeviceIdUtil.getDeviceId(context);
    }

    @Override
    public String getNetType() {
        return NetworkUtils.getNetworkType(context);
    }

    @Override
    public String getBaseUrl() {
        if (configInfo != null) {
            return configInfo.getBaseUrl();
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ConfigInfo getConfigInfo() {
        // Never returns null. Without an applied config it stores and returns an empty ConfigInfo,
        // after which getUid, getSid and the other getters read from that empty object instead of
        // returning null.
        if (configInfo == null) {
            LogUtil.log("fgtian", "ConfigInfo出问题了");
            configInfo = new ConfigInfo();
        }
        return configInfo;
    }

    /**
     * Null until applyConfig has run at least once.
     */
    public ProtocolHandler getProtocolHandler() {
        return protocolHandler;
    }
}
