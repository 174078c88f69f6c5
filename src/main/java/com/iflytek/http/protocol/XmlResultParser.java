package com.iflytek.http.protocol;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Parses a response envelope into a new instance of the result class: the root element's children
 * fill the result's fields by name (see XmlBinder). A request whose reply needs more overrides
 * parse and hands its parser out through ProtocolRequest.getParser.
 */
public class XmlResultParser {

    private final Class<? extends BaseResult> resultClass;

    public XmlResultParser(Class<? extends BaseResult> resultClass) {
        this.resultClass = resultClass;
    }

    /**
     * Parses the reply's bytes (UTF-8 XML). A body without a root element gives null.
     */
    public BaseResult parse(ByteArrayOutputStream data) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(data.toByteArray()), "UTF-8");
        int event = parser.getEventType();
        while (event != XmlPullParser.START_TAG) {
            if (event == XmlPullParser.END_DOCUMENT) {
                return null;
            }
            event = parser.next();
        }
        BaseResult result = XmlBinder.newInstance(resultClass);
        XmlBinder.read(parser, result);
        return result;
    }
}
