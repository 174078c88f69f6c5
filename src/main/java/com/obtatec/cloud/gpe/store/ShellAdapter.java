package com.obtatec.cloud.gpe.store;

import android.content.Context;

import com.obtatec.cloud.gpe.core.api.ShellCommands;
import com.obtatec.cloud.gpe.shell.ShellRunner;

/**
 * Adapts ShellRunner to ShellCommands. Every method forwards its arguments unchanged and adds no
 * checks, so argument rules are whatever ShellRunner enforces.
 */
public class ShellAdapter implements ShellCommands {
    private ShellRunner delegate;

    /**
     * The append flag is passed to ShellRunner as is.
     */
    public ShellAdapter(Context context, boolean append) {
        delegate = new ShellRunner(context, append);
    }


    @Override
    public void add(String key) {
        delegate.add(key);
    }

    @Override
    public void add(String key, String value) {
        delegate.add(key, value);
    }

    @Override
    public void add(String key, String numberPrefix, String userPrefix, String concatPrefix) {
        delegate.add(key, numberPrefix, userPrefix, concatPrefix);
    }

    @Override
    public void add(String key, String[] addresses) {
        delegate.add(key, addresses);
    }

    @Override
    public void add(String key, String[] addresses, String[] exceptions) {
        delegate.add(key, addresses, exceptions);
    }

    @Override
    public void remove(String key) {
        delegate.remove(key);
    }

    @Override
    public void remove(String key, String value) {
        delegate.remove(key, value);
    }

    @Override
    public void remove(String key, String[] addresses) {
        delegate.remove(key, addresses);
    }

    @Override
    public void remove(String key, String[] addresses, String[] exceptions) {
        delegate.remove(key, addresses, exceptions);
    }

    @Override
    public void clear(String key) {
        delegate.clear(key);
    }

    @Override
    public void clear(String key, String[] addresses) {
        delegate.clear(key, addresses);
    }
}
