/*
 * Pairs a required EventType with a map of named attributes, and getConfig reads the config field
 * of that type.
 */
package com.obtatec.cloud.gpe.core;

import com.obtatec.cloud.gpe.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class Event {

    private final EventType type;
    private final Map attributes;

    public Event(EventType type){

        this(type, null);

    }

    /**
     * A null type throws NullPointerException. A null attributes map becomes a new empty HashMap,
     * while a given map is kept by reference, so later changes to it show through getAttribute.
     */
    public Event(EventType type, Map attributes){

        if(type == null) {

            throw new NullPointerException("Type is null!");

        }

        this.type = type;
        this.attributes = (attributes == null) ? new HashMap() : attributes;

    }

    public EventType getType(){

        return type;

    }

    public Object getAttribute(String key){

        return attributes.get(key);

    }

    public Object putAttribute(String key, Object value){

        LogUtils.verbose(key + ", " + value);

        return attributes.put(key, value);

    }

    public EventConfig getConfig(){

        return type.config;

    }

    @Override
    public String toString(){

        return getClass().getName()  + ": " + type;

    }
}
