/*
 * An empty class that declares no members; EventType holds one in its config field.
 */
package com.obtatec.cloud.gpe.core;

public class EventConfig {
}
