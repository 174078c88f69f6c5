/*
 * An empty interface with no methods, usable only as a type.
 */
package com.obtatec.cloud.gpe.core;

public interface Operation {
}
