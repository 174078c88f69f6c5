/*
 * Marks the client closing; since fields returns no pairs, only evttime is written.
 */
package com.iflytek.stat;

/**
 * The client was closed.
 */
public class ClientEndStat extends StatEvent {

    private static final long serialVersionUID = 1L;

    public ClientEndStat() {
        super("clientend");
    }

    @Override
    String[] fields() {
        return new String[0];
    }
}
