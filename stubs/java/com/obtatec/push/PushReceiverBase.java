/*
 * Stand-in for the phone maker's push SDK receiver base (com.obtatec push SDK), which no registry
 * serves. The push service is not rebuilt; its answers arrive as one broadcast, which this base
 * class turns into the callbacks:
 *
 *   action  ACTION_PUSH_EVENT = "com.obtatec.push.action.PUSH_EVENT"
 *           (sent to the app's own package; the subclass is declared in the manifest with it)
 *   extra   EXTRA_EVENT (String), one of the EVENT_* values below
 *   extra   EXTRA_DATA (String): the message, the registration id, or the error text
 *   extras  EXTRA_SUCCESS_TAGS, EXTRA_FAILED_TAGS (String[]): for the tag events
 *
 *   EVENT_MESSAGE        -> onReceiveMessage(data)
 *   EVENT_REGISTERED     -> onRegistrationIdSuccese(data)
 *   EVENT_UNREGISTERED   -> onUnregistrationIdSuccese(data)
 *   EVENT_FAILED         -> onFailed(data)
 *   EVENT_TAGS_SET       -> onSetTagsComplete(success, failed)
 *   EVENT_TAGS_DELETED   -> onDelTagsComplete(success, failed)
 *   EVENT_TAGS_TOO_MANY  -> excessTagsMaxCount(failed)
 *   EVENT_TAGS_NO_RID    -> noRidToSetTag(failed)
 *   EVENT_TAGS_ILLEGAL   -> tagIllegalArgument(failed)
 */
package com.obtatec.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiverBase extends BroadcastReceiver {

    public static final String ACTION_PUSH_EVENT = "com.obtatec.push.action.PUSH_EVENT";

    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_SUCCESS_TAGS = "success_tags";
    public static final String EXTRA_FAILED_TAGS = "failed_tags";

    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_REGISTERED = "registered";
    public static final String EVENT_UNREGISTERED = "unregistered";
    public static final String EVENT_FAILED = "failed";
    public static final String EVENT_TAGS_SET = "tags_set";
    public static final String EVENT_TAGS_DELETED = "tags_deleted";
    public static final String EVENT_TAGS_TOO_MANY = "tags_too_many";
    public static final String EVENT_TAGS_NO_RID = "tags_no_rid";
    public static final String EVENT_TAGS_ILLEGAL = "tags_illegal";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_PUSH_EVENT.equals(intent.getAction())) {
            return;
        }
        String event = intent.getStringExtra(EXTRA_EVENT);
        String data = intent.getStringExtra(EXTRA_DATA);
        String[] success = intent.getStringArrayExtra(EXTRA_SUCCESS_TAGS);
        String[] failed = intent.getStringArrayExtra(EXTRA_FAILED_TAGS);
        if (EVENT_MESSAGE.equals(event)) {
            onReceiveMessage(data);
        } else if (EVENT_REGISTERED.equals(event)) {
            onRegistrationIdSuccese(data);
        } else if (EVENT_UNREGISTERED.equals(event)) {
            onUnregistrationIdSuccese(data);
        } else if (EVENT_FAILED.equals(event)) {
            onFailed(data);
        } else if (EVENT_TAGS_SET.equals(event)) {
            onSetTagsComplete(success, failed);
        } else if (EVENT_TAGS_DELETED.equals(event)) {
            onDelTagsComplete(success, failed);
        } else if (EVENT_TAGS_TOO_MANY.equals(event)) {
            excessTagsMaxCount(failed);
        } else if (EVENT_TAGS_NO_RID.equals(event)) {
            noRidToSetTag(failed);
        } else if (EVENT_TAGS_ILLEGAL.equals(event)) {
            tagIllegalArgument(failed);
        }
    }

    public abstract void onReceiveMessage(String message);

    public abstract void onRegistrationIdSuccese(String regId);

    public abstract void onUnregistrationIdSuccese(String message);

    public abstract void onFailed(String errMsg);

    public abstract void onSetTagsComplete(String[] successTags, String[] failedTags);

    public abstract void onDelTagsComplete(String[] successTags, String[] failedTags);

    public abstract void excessTagsMaxCount(String[] failedTags);

    public abstract void noRidToSetTag(String[] failedTags);

    public abstract void tagIllegalArgument(String[] failedTags);
}
