package com.iflytek.stat;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.XmlBinder;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The statistics upload: the request "stat", whose params hold an events element with one child
 * per event, named after the event, and the event's fields as that child's elements.
 */
public class StatBatch extends ProtocolRequest {

    private ArrayList events;

    public StatBatch() {
        super("stat", 180, BaseResult.class);
    }

    public void setEvents(ArrayList events) {
        this.events = events;
    }

    @Override
    protected void writeParams(XmlSerializer out) throws IOException {
        out.startTag(null, "events");
        if (events != null) {
            for (Object item : events) {
                if (item instanceof StatEvent) {
                    write(out, (StatEvent) item);
                }
            }
        }
        out.endTag(null, "events");
    }

    private static void write(XmlSerializer out, StatEvent evt) throws IOException {
        out.startTag(null, evt.name);
        XmlBinder.writeValue(out, "evttime", String.valueOf(evt.evtTime));
        String[] fields = evt.fields();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            XmlBinder.writeValue(out, fields[i], fields[i + 1]);
        }
        out.endTag(null, evt.name);
    }
}
