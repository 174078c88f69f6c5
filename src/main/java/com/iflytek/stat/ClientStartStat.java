/*
 * Marks the client starting; since fields returns no pairs, only evttime is written.
 */
package com.iflytek.stat;

/**
 * The client was started.
 */
public class ClientStartStat extends StatEvent {

    private static final long serialVersionUID = 1L;

    public ClientStartStat() {
        super("clientstart");
    }

    @Override
    String[] fields() {
        return new String[0];
    }
}
