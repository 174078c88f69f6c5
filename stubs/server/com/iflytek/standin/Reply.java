/*
 * Stand-in for the app's server (see StandInServer): writes its response envelopes.
 */
package com.iflytek.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * One response envelope of PROTOCOL.md, {@code <response><returncode>…</returncode>
 * <returndesc>…</returndesc>…</response>}. Null values are left out, booleans are written as 1 / 0.
 */
final class Reply {

    static final String SUCCESS = "0000";

    private final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    private final Deque<String> open = new ArrayDeque<>();

    private Reply(String code, String desc) {
        open("response").field("returncode", code).field("returndesc", desc);
    }

    static Reply ok() {
        return new Reply(SUCCESS, "成功");
    }

    static Reply fail(String code, String desc) {
        return new Reply(code, desc);
    }

    Reply open(String tag) {
        xml.append('<').append(tag).append('>');
        open.push(tag);
        return this;
    }

    Reply close() {
        xml.append("</").append(open.pop()).append('>');
        return this;
    }

    Reply field(String tag, Object value) {
        if (value == null) {
            return this;
        }
        String text = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
        xml.append('<').append(tag).append('>');
        escape(text);
        xml.append("</").append(tag).append('>');
        return this;
    }

    private void escape(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': xml.append("&lt;"); break;
                case '>': xml.append("&gt;"); break;
                case '&': xml.append("&amp;"); break;
                default: xml.append(c);
            }
        }
    }

    byte[] toBytes() {
        while (!open.isEmpty()) {
            close();
        }
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }
}
