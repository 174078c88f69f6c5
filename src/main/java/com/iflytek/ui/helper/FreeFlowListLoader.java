/*
 * Turns a bundled XML resource into a list of flow items, each carrying its own host-rewrite
 * pairs, by walking the pull parser's events once from start to end. A flow start tag opens a new
 * item and its host list. Host tags append to that list until the matching flow end tag closes it.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.http.protocol.loadconfig.FreeFlowHost;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the bundled free-flow list (R.xml.freeflow_list) that FreeFlowHelper falls back to when
 * the server's config gives none.
 */
public class FreeFlowListLoader {

    /**
     * Parses {@code <flowlist><flow type=".." hosturl=".."><host old=".." new=".."/></flow></flowlist>}
     * into FreeFlowItems, in file order. A file that cannot be read gives the items read so far.
     */
    public static List loadFreeFlowList(Context context, int xmlRes) {
        List items = new ArrayList();
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            ArrayList hosts = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Text and document events have no name, so this is null. The literal-first
                // equalsIgnoreCase calls then just give false.
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG && "flow".equalsIgnoreCase(name)) {
                    FreeFlowItem item = new FreeFlowItem();
                    item.mFlowType = parser.getAttributeValue(null, "type");
                    item.mHostUrl = parser.getAttributeValue(null, "hosturl");
                    // The same list object is kept in the item, so later host tags fill the item
                    // already added to items.
                    hosts = new ArrayList();
                    item.mHostsList = hosts;
                    items.add(item);
                } else if (eventType == XmlPullParser.START_TAG && "host".equalsIgnoreCase(name)
                        && hosts != null) {
                    // Host tags outside any flow are never reached here, because hosts is null
                    // there.
                    FreeFlowHost host = new FreeFlowHost();
                    host.mOldHost = parser.getAttributeValue(null, "old");
                    host.mNewHost = parser.getAttributeValue(null, "new");
                    // A pair that lacks either attribute is dropped rather than kept half-filled.
                    if (host.mOldHost != null && host.mNewHost != null) {
                        hosts.add(host);
                    }
                } else if (eventType == XmlPullParser.END_TAG && "flow".equalsIgnoreCase(name)) {
                    // Cleared so that host tags after this flow's end and before the next flow's
                    // start are ignored.
                    hosts = null;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and after either caught exception, so the resource parser is always
            // released.
            parser.close();
        }
        return items;
    }
}
