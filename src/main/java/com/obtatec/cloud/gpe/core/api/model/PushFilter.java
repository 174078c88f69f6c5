package com.obtatec.cloud.gpe.core.api.model;

/**
 * Whether pushes of one type are let through.
 */
public class PushFilter {

    private final String type;
    private final boolean enabled;

    public PushFilter(String type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
