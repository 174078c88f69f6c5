/*
 * Stand-in for the client of the phone maker's push SDK (com.obtatec push SDK), which no registry
 * serves. The push server is not rebuilt: registration goes through the RID stand-in
 * (com.obtatec.rid.RidManager), the tags are kept on this device, and each call answers
 * asynchronously with the broadcast that PushReceiverBase turns into its callbacks.
 */
package com.obtatec.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.obtatec.rid.RidManager;
import com.obtatec.rid.RidManagerFactory;

import java.util.HashSet;
import java.util.Set;

public class PushClient {

    private static final String PREFS = "obtatec_push";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_UNREGISTERED = "unregistered";
    /** Most tags one device may hold. */
    private static final int MAX_TAGS = 100;
    private static final int MAX_TAG_LENGTH = 40;

    private final Context context;
    private final RidManager ridManager;

    public PushClient(Context context) {
        this.context = context.getApplicationContext();
        this.ridManager = RidManagerFactory.create(context);
    }

    /** Registers; the id arrives through onRegistrationIdSuccese. */
    public void register() {
        prefs().edit().putBoolean(KEY_UNREGISTERED, false).commit();
        ridManager.requestRid();
    }

    /** Unregisters; answered through onUnregistrationIdSuccese with the id given up. */
    public void unregister() {
        String rid = getRid();
        if (rid == null) {
            send(PushReceiverBase.EVENT_FAILED, "not registered", null, null);
            return;
        }
        prefs().edit().putBoolean(KEY_UNREGISTERED, true).commit();
        send(PushReceiverBase.EVENT_UNREGISTERED, rid, null, null);
    }

    /** The registration id, or null while not registered. */
    public String getRid() {
        if (prefs().getBoolean(KEY_UNREGISTERED, false)) {
            return null;
        }
        return ridManager.getRid();
    }

    public void setTag(String tag) {
        String[] tags = { tag };
        if (!isLegal(tag)) {
            send(PushReceiverBase.EVENT_TAGS_ILLEGAL, null, null, tags);
        } else if (getRid() == null) {
            send(PushReceiverBase.EVENT_TAGS_NO_RID, null, null, tags);
        } else {
            Set<String> held = new HashSet<String>(prefs().getStringSet(KEY_TAGS, new HashSet<String>()));
            if (!held.contains(tag) && held.size() >= MAX_TAGS) {
                send(PushReceiverBase.EVENT_TAGS_TOO_MANY, null, null, tags);
                return;
            }
            held.add(tag);
            prefs().edit().putStringSet(KEY_TAGS, held).commit();
            send(PushReceiverBase.EVENT_TAGS_SET, null, tags, new String[0]);
        }
    }

    public void delTag(String tag) {
        String[] tags = { tag };
        if (!isLegal(tag)) {
            send(PushReceiverBase.EVENT_TAGS_ILLEGAL, null, null, tags);
        } else if (getRid() == null) {
            send(PushReceiverBase.EVENT_TAGS_NO_RID, null, null, tags);
        } else {
            Set<String> held = new HashSet<String>(prefs().getStringSet(KEY_TAGS, new HashSet<String>()));
            boolean removed = held.remove(tag);
            prefs().edit().putStringSet(KEY_TAGS, held).commit();
            send(PushReceiverBase.EVENT_TAGS_DELETED, null, removed ? tags : new String[0],
                    removed ? new String[0] : tags);
        }
    }

    private static boolean isLegal(String tag) {
        return tag != null && tag.trim().length() > 0 && tag.length() <= MAX_TAG_LENGTH
                && tag.indexOf(',') < 0;
    }

    private void send(final String event, final String data, final String[] success,
            final String[] failed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(PushReceiverBase.ACTION_PUSH_EVENT);
                intent.setPackage(context.getPackageName());
                intent.putExtra(PushReceiverBase.EXTRA_EVENT, event);
                intent.putExtra(PushReceiverBase.EXTRA_DATA, data);
                intent.putExtra(PushReceiverBase.EXTRA_SUCCESS_TAGS, success);
                intent.putExtra(PushReceiverBase.EXTRA_FAILED_TAGS, failed);
                context.sendBroadcast(intent);
            }
        });
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
