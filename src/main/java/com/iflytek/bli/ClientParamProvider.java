package com.iflytek.bli;

/**
 * Supplies the request parameters that describe this client and its device.
 */
public interface ClientParamProvider {

    String getChannel();

    String getAppId();

    String getProtocolVersion();

    String getDeviceId();

    String getNetType();

    String getBaseUrl();
}
