package com.iflytek.stat;

/**
 * A check or settings action, with its result and the version it concerns.
 */
public class CheckStat extends StatEvent {

    private static final long serialVersionUID = 1L;

    final String type;
    final String result;
    final String version;

    public CheckStat(String type, String result, String version) {
        super("check");
        this.type = type;
        this.result = result;
        this.version = version;
    }

    @Override
    String[] fields() {
        return new String[] {"type", type, "result", result, "version", version};
    }
}
