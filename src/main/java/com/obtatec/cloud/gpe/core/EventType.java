/*
 * A class whose only member is a package-private EventConfig field, null unless assigned.
 */
package com.obtatec.cloud.gpe.core;

public class EventType {

    EventConfig config;

}
