/*
 * Declares the client side of the service: looking up components by class, connecting (which can
 * throw LoginSession), adding and removing listeners, dispatching requests, setting level and
 * retries, and reporting state and readiness.
 */
package com.obtatec.cloud.gpe.core;

import com.obtatec.cloud.gpe.core.component.common.Component;

public interface Client extends Service {

    public Component getComponent(Class type);

    public void connect() throws LoginSession;

    public void setLevel(int level);

    public void dispatch(a.a.a.a.v name, Request request);

    public void addListener(a.a.a.d_2 collector);

    public void setOperation(Operation data);

    public void setCallback(BaseDialog operate);

    public void putInt(String key, int value);

    public State getState();

    public void setRetry(int maxRetries);

    public void removeListener(a.a.a.d_2 collector);

    public boolean isReady();
}
