/*
 * Records an action on a newer-service page as a "new" event. Of its eleven fields, only time and
 * extras are converted when written: time becomes decimal text, and extras becomes one joined
 * string. The three public constants are type values offered to callers.
 */
package com.iflytek.stat;

import com.iflytek.bli.ProtocolParams;

import java.util.Map;

/**
 * An action on a page of the newer services, numbered by seq within a run.
 */
public class NewStat extends StatEvent {

    private static final long serialVersionUID = 1L;

    public static final String LOCTYPE_ACT = "act";
    public static final String OBJTYPE_ACT = "act";
    public static final String OBJTYPE_RING = "ring";

    final String opType;
    final String id;
    final String opView;
    final String result;
    final String tip;
    final String mobile;
    final String key;
    final String rsxCode;
    final int time;
    final ProtocolParams extras;
    final String seq;

    public NewStat(String opType, String id, String opView, String result, String tip, String mobile,
            String key, String rsxCode, int time, ProtocolParams extras, String seq) {
        super("new");
        this.opType = opType;
        this.id = id;
        this.opView = opView;
        this.result = result;
        this.tip = tip;
        this.mobile = mobile;
        this.key = key;
        this.rsxCode = rsxCode;
        this.time = time;
        this.extras = extras;
        this.seq = seq;
    }

    @Override
    String[] fields() {
        // time goes through String.valueOf, so 0 is written as "0" and is not left out; the extras
        // value comes from extrasText and may be null.
        return new String[] {"optype", opType, "id", id, "opview", opView, "result", result, "tip", tip,
                "mobile", mobile, "key", key, "rsxcode", rsxCode, "time", String.valueOf(time),
                "extras", extrasText(), "seq", seq};
    }

    /**
     * The extras as name=value pairs joined by '&', or null without extras.
     */
    private String extrasText() {
        // Null extras and empty extras both give null, so they look the same to the writer.
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : extras.entrySet()) {
            // The separator goes before every pair but the first, so the pairs a=1 and b=2 become
            // "a=1&b=2", in the order entrySet yields them.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
