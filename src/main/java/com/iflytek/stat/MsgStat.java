/*
 * Records a message being shown, opened or removed as a "msg" event, written as evttime followed
 * by type, rsxcode, id and keyword, each passed through unchanged.
 */
package com.iflytek.stat;

/**
 * A pushed or local message was shown, opened or removed.
 */
public class MsgStat extends StatEvent {

    private static final long serialVersionUID = 1L;

    final String type;
    final String rsxCode;
    final String id;
    final String keyword;

    public MsgStat(String type, String rsxCode, String id, String keyword) {
        super("msg");
        this.type = type;
        this.rsxCode = rsxCode;
        this.id = id;
        this.keyword = keyword;
    }

    @Override
    String[] fields() {
        return new String[] {"type", type, "rsxcode", rsxCode, "id", id, "keyword", keyword};
    }
}
