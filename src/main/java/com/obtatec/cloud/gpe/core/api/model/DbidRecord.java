package com.obtatec.cloud.gpe.core.api.model;

/**
 * A device database id the store has seen, with the time it was recorded.
 */
public class DbidRecord {

    private final String key;
    private final long timestamp;

    public DbidRecord(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }

    public String getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
