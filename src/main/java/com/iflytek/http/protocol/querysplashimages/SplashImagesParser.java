package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;

import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Parses a querysplashimages reply and keeps its XML on the result, so that the reply can be
 * stored and parsed again offline (SplashImageCache).
 */
public class SplashImagesParser extends XmlResultParser {

    public SplashImagesParser() {
        super(QuerySplashImagesResult.class);
    }

    @Override
    public BaseResult parse(ByteArrayOutputStream data) throws XmlPullParserException, IOException {
        BaseResult result = super.parse(data);
        if (result != null) {
            ((QuerySplashImagesResult) result).setXML(data.toString("UTF-8"));
        }
        return result;
    }
}
