/*
 * Records one action on a campaign page as an "activity" event, which StatBatch writes as evttime
 * followed by the six strings below.
 */
package com.iflytek.stat;

/**
 * An action on an activity (campaign) page.
 */
public class ActivityStat extends StatEvent {

    private static final long serialVersionUID = 1L;

    final String code;
    final String type;
    final String target;
    final String opType;
    final String rsxCode;
    final String id;

    public ActivityStat(String code, String type, String target, String opType, String rsxCode, String id) {
        super("activity");
        this.code = code;
        this.type = type;
        this.target = target;
        this.opType = opType;
        this.rsxCode = rsxCode;
        this.id = id;
    }

    @Override
    String[] fields() {
        // Each value is written as given, null included, under the lowercase name before it.
        return new String[] {"code", code, "type", type, "target", target, "optype", opType,
                "rsxcode", rsxCode, "id", id};
    }
}
