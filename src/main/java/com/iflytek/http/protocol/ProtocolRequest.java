package com.iflytek.http.protocol;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A request of the protocol (see stubs/server/PROTOCOL.md). A subclass names itself, its tag and
 * its result class in the constructor and keeps its parameters in fields, which are written into
 * the envelope's params element by their names (see XmlBinder).
 */
public abstract class ProtocolRequest {

    private final String name;
    private final int tag;
    private final Class<? extends BaseResult> resultClass;

    /**
     * @param name the request's name, its package's name, such as "loadconfig"
     * @param tag the request's type number: the requestId of the listeners and the Volley tag
     * @param resultClass the class the reply is parsed into
     */
    protected ProtocolRequest(String name, int tag, Class<? extends BaseResult> resultClass) {
        this.name = name;
        this.tag = tag;
        this.resultClass = resultClass;
    }

    public String getName() {
        return name;
    }

    public int getTag() {
        return tag;
    }

    public XmlResultParser getParser() {
        return new XmlResultParser(resultClass);
    }

    /**
     * Writes the params element's children: by default every field the subclasses declare.
     */
    protected void writeParams(XmlSerializer out) throws IOException {
        XmlBinder.writeFields(out, this, ProtocolRequest.class);
    }

    /**
     * The request envelope, the body that HttpRequestSender and RequestBuilder post.
     */
    public String getPostContent() {
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer out = Xml.newSerializer();
            out.setOutput(writer);
            out.startDocument("UTF-8", null);
            out.startTag(null, "request");
            XmlBinder.writeValue(out, "reqname", name);
            ProtocolHandler handler = ProtocolHandler.current();
            if (handler != null) {
                handler.writeHead(out);
            }
            out.startTag(null, "params");
            writeParams(out);
            out.endTag(null, "params");
            out.endTag(null, "request");
            out.endDocument();
            return writer.toString();
        } catch (IOException e) {
            // A StringWriter does not fail.
            throw new IllegalStateException(e);
        }
    }
}
