/*
 * Declares overloaded add, remove and clear calls on rule lists. Each call takes the list's key
 * first, then optionally a single value, an address array, or address and exception arrays
 * together.
 */
package com.obtatec.cloud.gpe.core.api;

/**
 * Commands on the firewall's rule lists, each list named by its key.
 */
public interface ShellCommands {

    void add(String key);

    void add(String key, String value);

    void add(String key, String numberPrefix, String userPrefix, String concatPrefix);

    void add(String key, String[] addresses);

    void add(String key, String[] addresses, String[] exceptions);

    void remove(String key);

    void remove(String key, String value);

    void remove(String key, String[] addresses);

    void remove(String key, String[] addresses, String[] exceptions);

    void clear(String key);

    void clear(String key, String[] addresses);

}
