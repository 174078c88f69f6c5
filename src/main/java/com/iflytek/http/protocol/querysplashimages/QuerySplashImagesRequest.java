package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * Asks for the splash images. The reply is a QuerySplashImagesResult that keeps its XML.
 */
public class QuerySplashImagesRequest extends ProtocolRequest {

    public QuerySplashImagesRequest() {
        super("querysplashimages", 106, QuerySplashImagesResult.class);
    }

    @Override
    public XmlResultParser getParser() {
        return new SplashImagesParser();
    }
}
