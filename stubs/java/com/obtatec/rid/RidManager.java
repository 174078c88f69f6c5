/*
 * Stand-in for the phone maker's push registration-id (RID) SDK (com.obtatec rid SDK), which no
 * registry serves. The push server is not rebuilt: a registration draws a random 16-character id on
 * this device, keeps it, and answers asynchronously with the broadcast that
 * com.obtatec.push.PushReceiverBase turns into onRegistrationIdSuccese.
 */
package com.obtatec.rid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.obtatec.push.PushReceiverBase;

import java.security.SecureRandom;

public class RidManager {

    private static final String PREFS = "obtatec_rid";
    private static final String KEY_RID = "rid";
    private static final int RID_LENGTH = 16;

    private final Context context;

    RidManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The id of an earlier registration, or null before the first one. */
    public String getRid() {
        return prefs().getString(KEY_RID, null);
    }

    /** Registers (keeping an earlier id) and answers later on the main thread through the push receiver. */
    public void requestRid() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String rid = getRid();
                if (rid == null || rid.length() != RID_LENGTH) {
                    rid = newRid();
                    prefs().edit().putString(KEY_RID, rid).commit();
                }
                Intent intent = new Intent(PushReceiverBase.ACTION_PUSH_EVENT);
                intent.setPackage(context.getPackageName());
                intent.putExtra(PushReceiverBase.EXTRA_EVENT, PushReceiverBase.EVENT_REGISTERED);
                intent.putExtra(PushReceiverBase.EXTRA_DATA, rid);
                context.sendBroadcast(intent);
            }
        });
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String newRid() {
        final String digits = "0123456789abcdef";
        SecureRandom random = new SecureRandom();
        StringBuilder rid = new StringBuilder(RID_LENGTH);
        for (int i = 0; i < RID_LENGTH; i++) {
            rid.append(digits.charAt(random.nextInt(digits.length())));
        }
        return rid.toString();
    }
}
