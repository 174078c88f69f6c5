package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.bli.BliManager;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.ConfigManager;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Supplies what every request shares: the server's base URL and the common head of the request
 * envelope, read fresh from the provider for each request.
 */
public class ProtocolHandler {

    private final ProtocolParamProvider provider;

    public ProtocolHandler(ProtocolParamProvider provider) {
        this.provider = provider;
    }

    /**
     * The handler of the applied config; null until ConfigManager.applyConfig has run.
     */
    static ProtocolHandler current() {
        return ConfigManager.getInstance().getProtocolHandler();
    }

    public String getBaseUrl() {
        return provider.getBaseUrl();
    }

    /**
     * Writes the head element. Parameters without a value are left out.
     */
    public void writeHead(XmlSerializer out) throws IOException {
        Context context = BliManager.getInstance().getContext();
        out.startTag(null, "head");
        XmlBinder.writeValue(out, "appid", provider.getAppId());
        XmlBinder.writeValue(out, "channel", provider.getChannel());
        XmlBinder.writeValue(out, "downfrom", context == null ? null : context.getString(R.string.downfrom));
        XmlBinder.writeValue(out, "protocolversion", provider.getProtocolVersion());
        XmlBinder.writeValue(out, "caller", provider.getCaller());
        XmlBinder.writeValue(out, "userid", provider.getUserId());
        XmlBinder.writeValue(out, "uid", provider.getUid());
        XmlBinder.writeValue(out, "sid", provider.getSid());
        XmlBinder.writeValue(out, "deviceid", provider.getDeviceId());
        XmlBinder.writeValue(out, "nettype", provider.getNetType());
        out.endTag(null, "head");
    }
}
