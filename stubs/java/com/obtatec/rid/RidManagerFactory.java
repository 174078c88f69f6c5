/*
 * Stand-in for the factory of the phone maker's RID SDK (see RidManager), which no registry serves.
 */
package com.obtatec.rid;

import android.content.Context;

public final class RidManagerFactory {

    private RidManagerFactory() {
    }

    public static RidManager create(Context context) {
        return new RidManager(context);
    }
}
