package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.ProtocolHandler;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.ui.ConfigManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Has the server speak a text with a voice (ct), speed and volume. The reply, a DiyRingTTSResult,
 * gives the URL of the audio file.
 */
public class DiyRingTTSRequest extends ProtocolRequest {

    private String mText;
    private String mCt;
    private String mSpeed;
    private String mVolume;
    /** For the sender's own use; not sent. */
    private transient boolean mShowProgress;

    public DiyRingTTSRequest() {
        super("diyringbytts", 111, DiyRingTTSResult.class);
    }

    public void setShowProgress(boolean showProgress) {
        mShowProgress = showProgress;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setCt(String ct) {
        mCt = ct;
    }

    public void setSpeed(String speed) {
        mSpeed = speed;
    }

    public void setVolume(String volume) {
        mVolume = volume;
    }

    /**
     * The request written as a URL on the base URL, name and parameters in the query: equal for
     * requests that ask for the same speech.
     */
    public String getUrl() {
        ProtocolHandler handler = ConfigManager.getInstance().getProtocolHandler();
        String base = handler == null || handler.getBaseUrl() == null ? "" : handler.getBaseUrl();
        return base + (base.indexOf('?') < 0 ? "?" : "&") + "reqname=" + getName()
                + "&text=" + encode(mText) + "&ct=" + encode(mCt) + "&speed=" + encode(mSpeed)
                + "&volume=" + encode(mVolume);
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
