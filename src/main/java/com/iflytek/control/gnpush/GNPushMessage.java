/*
 * Holds one push payload parsed from a fastjson object and turns it into broadcast PendingIntents
 * aimed at PushMessageTransitReceiver. The top-level keys title, description, timg and push_sp and
 * the nested custom_content keys mt, id, mst and b.u fill the fields, each trimmed; a missing key
 * leaves its field null. The message puts itself into the intent extras under
 * GNPushReceiver.KEY_MESSAGE, so the target receiver gets the whole message back on tap or
 * dismissal.
 */
package com.iflytek.control.gnpush;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.TextLayoutUtils;

import java.io.Serializable;
import java.util.Random;

public class GNPushMessage implements Serializable {
    /**
     * Expected values for the mt, mst and push_sp fields; msgIsValidGN requires all three to
     * match.
     */
    public static String MT_SYSTEM_NOTIFICATION = "1";
    public static String MST_ACT_MESSAGE = "10";
    public static String GIONEE_MESSAGE = "3";
    
    public String mTitle;
    public String mDescription;
    public String mUrl; // b.u
    public String mID; // id
    public String mMsgType; // mt
    public String mBigImgUrl; // timg
    public String mMsgSubType; // mst
    public String mPushSp; // push_sp;

    /**
     * A missing custom_content leaves mMsgType null, so isNotification() is false and both intent
     * getters return null.
     */
    public GNPushMessage(JSONObject jsonobj) {
        if (jsonobj.containsKey("title")) {
            mTitle = jsonobj.getString("title").trim();
        }
        if (jsonobj.containsKey("description")) {
            mDescription = jsonobj.getString("description").trim();
        }
        if (jsonobj.containsKey("timg")) {
            mBigImgUrl = jsonobj.getString("timg").trim();
        }
        if (jsonobj.containsKey("push_sp")) {
            mPushSp = jsonobj.getString("push_sp").trim();
        }
        if (jsonobj.containsKey("custom_content")) {
            JSONObject customobj = jsonobj.getJSONObject("custom_content");
            if (customobj.containsKey("mt")) {
                mMsgType = customobj.getString("mt").trim();
            }
            if (customobj.containsKey("id")) {
                mID = customobj.getString("id").trim();
            }
            if (customobj.containsKey("mst")) {
                mMsgSubType = customobj.getString("mst").trim();
            }
            if (customobj.containsKey("b")) {
                JSONObject cb = customobj.getJSONObject("b");
                if (cb != null && cb.containsKey("u")) {
                    mUrl = cb.getString("u").trim();
                }
            }
        }
    }

    /**
     * Intent broadcast when the notification is dismissed. It follows the same rules as
     * getPendingIntentOrReceiver but uses the delete action, and it is null for a blank id or a
     * non-notification type. FLAG_IMMUTABLE meets the rule, from Android 12, that every
     * PendingIntent declares its mutability.
     */
    public PendingIntent getDeletePendingIntent(Context context) {
        PendingIntent pendingIntent = null;
        String action = PushMessageTransitReceiver.BROADCAST_DELETE_ATION;
        if (TextLayoutUtils.isBlank(mID)) {
            LogUtil.log("msgtag", "消息的ID为空，直接忽略");
        } else {
            if (isNotification()) {
                Intent intent = new Intent(action).setClass(context, PushMessageTransitReceiver.class);
                intent.putExtra(GNPushReceiver.KEY_MESSAGE, this);
                pendingIntent = PendingIntent.getBroadcast(context, getPendingIntentId(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                LogUtil.log("msgtag", "不支持的类型");
            }
        }
        return pendingIntent;
    }

    /**
     * Turns the id into a request code, so "1024" gives 1024. A null or non-numeric id such as
     * "a1" gives a random value from 0 to 9998, which differs on each call.
     */
    public int getPendingIntentId() {
        int res = 0;
        if (mID == null) {
            res = new Random().nextInt(9999);
        } else {
            try {
                res = Integer.parseInt(mID);
            } catch (Exception e) {
                res = new Random().nextInt(9999);
            }
        }
        return res;
    }

    /**
     * Intent broadcast when the notification is tapped. Because FLAG_UPDATE_CURRENT is used, a
     * second message with the same numeric id replaces the extras of the first one's intent.
     */
    public PendingIntent getPendingIntentOrReceiver(Context context) {
        PendingIntent pendingIntent = null;
        String action = PushMessageTransitReceiver.BROADCAST_ATION;
        if (TextLayoutUtils.isBlank(mID)) {
            LogUtil.log("msgtag", "消息的ID为空，直接忽略");
        } else {
            if (isNotification()) {
                Intent intent = new Intent(action).setClass(context, PushMessageTransitReceiver.class);
                intent.putExtra(GNPushReceiver.KEY_MESSAGE, this);
                pendingIntent = PendingIntent.getBroadcast(context, getPendingIntentId(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                LogUtil.log("msgtag", "不支持的类型");
            }
        }
        return pendingIntent;
    }

    public boolean isNotification() {
        return isNotification(null);
    }

    /**
     * With a null argument it tests the message's own mMsgType; otherwise it tests the given
     * value.
     */
    public boolean isNotification(String mt) {
        boolean res = false;
        if (mt == null) {
            res = MT_SYSTEM_NOTIFICATION.equals(mMsgType);
        } else {
            res = MT_SYSTEM_NOTIFICATION.equals(mt);
        }
        return res;
    }

    /**
     * All three fields must equal their constants; any null field fails the check.
     */
    public boolean msgIsValidGN() {
        return MT_SYSTEM_NOTIFICATION.equals(mMsgType)
        		&& MST_ACT_MESSAGE.equals(mMsgSubType)
        		&& GIONEE_MESSAGE.equals(mPushSp);
    }
}
