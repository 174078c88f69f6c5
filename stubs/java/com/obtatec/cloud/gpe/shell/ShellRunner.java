/*
 * Stand-in for the engine's firewall shell (com.obtatec.cloud.gpe.shell), which would run the
 * system's firewall commands as root: it only keeps the rule lists it is given, by key. Without
 * append, an add replaces the key's list.
 */
package com.obtatec.cloud.gpe.shell;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ShellRunner {

    private final boolean append;
    private final Map<String, Set<String>> rules = new HashMap<>();

    public ShellRunner(Context context, boolean append) {
        this.append = append;
    }

    private synchronized void put(String key, String... values) {
        Set<String> list = rules.get(key);
        if (list == null || !append) {
            list = new LinkedHashSet<>();
            rules.put(key, list);
        }
        list.addAll(Arrays.asList(values));
    }

    private synchronized void drop(String key, String... values) {
        Set<String> list = rules.get(key);
        if (list != null) {
            list.removeAll(Arrays.asList(values));
        }
    }

    private static String[] except(String[] addresses, String[] exceptions) {
        String[] all = Arrays.copyOf(addresses, addresses.length + exceptions.length);
        for (int i = 0; i < exceptions.length; i++) {
            all[addresses.length + i] = "!" + exceptions[i];
        }
        return all;
    }

    public void add(String key) {
        put(key);
    }

    public void add(String key, String value) {
        put(key, value);
    }

    public void add(String key, String numberPrefix, String userPrefix, String concatPrefix) {
        put(key, numberPrefix + "," + userPrefix + "," + concatPrefix);
    }

    public void add(String key, String[] addresses) {
        put(key, addresses);
    }

    public void add(String key, String[] addresses, String[] exceptions) {
        put(key, except(addresses, exceptions));
    }

    public synchronized void remove(String key) {
        rules.remove(key);
    }

    public void remove(String key, String value) {
        drop(key, value);
    }

    public void remove(String key, String[] addresses) {
        drop(key, addresses);
    }

    public void remove(String key, String[] addresses, String[] exceptions) {
        drop(key, except(addresses, exceptions));
    }

    /** Empties the key's list. */
    public synchronized void clear(String key) {
        if (rules.containsKey(key)) {
            rules.get(key).clear();
        }
    }

    /** Empties the key's list and sets it to these addresses. */
    public synchronized void clear(String key, String[] addresses) {
        rules.put(key, new LinkedHashSet<>(Arrays.asList(addresses)));
    }

}
