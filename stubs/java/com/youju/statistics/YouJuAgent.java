/*
 * Stand-in for the YouJu statistics (analytics) SDK, which no registry serves. Analytics are not
 * rebuilt: init records nothing.
 */
package com.youju.statistics;

import android.content.Context;

public final class YouJuAgent {

    private YouJuAgent() {
    }

    public static void init(Context context) {
    }
}
