package com.obtatec.cloud.gpe.core.api.model;

/**
 * A push server address with the time it was last given.
 */
public class GpusAddress {

    private final String address;
    private final long time;

    public GpusAddress(String address, long time) {
        this.address = address;
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public long getTime() {
        return time;
    }

}
