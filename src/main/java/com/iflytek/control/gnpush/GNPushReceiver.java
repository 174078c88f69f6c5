/*
 * Receives callbacks from the push base class and turns accepted messages into a notification plus
 * an app-wide broadcast. The callbacks use mContext, so onReceive stores it before it delegates to
 * the base class. Each message is parsed into GNPushMessage and must pass three checks in order:
 * push enabled in ClientSettings, msgIsValidGN, and an id not already recorded in a private
 * SharedPreferences file. Most other callbacks only echo their arguments to the SetPushActivity
 * log.
 */
package com.iflytek.control.gnpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.obtatec.push.PushReceiverBase;
import com.iflytek.bli.AppIdProvider;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SetPushActivity;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.utility.ClickStatistics;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.TextLayoutUtils;

import java.util.HashMap;

public class GNPushReceiver extends PushReceiverBase
{
    public static final String ACTION_RECV_SYSTEM_MESSAGE = "recved_sys_message_";
    
    public static final String ACTION_RECV_USER_MESSAGE = "recved_sys_message_";
    
    /**
     * These are prefixes; the action that is actually sent is the result of action(prefix).
     */
    public static final String ACTION_REMOVE_SYSTEM_MESSAGE = "remove_sys_message_";

    /**
     * Extra key under which a serialized GNPushMessage travels, both in this receiver's broadcast
     * and in the PendingIntents that GNPushMessage builds.
     */
    public static final String KEY_MESSAGE = "msg";

    /**
     * The broadcast action of one of the ACTION_ prefixes: the prefix and the app id, built when it
     * is sent or listened for, since the app id is known only once the app has started.
     */
    public static String action(String prefix)
    {
        return prefix + AppIdProvider.getInstance().getAppId();
    }

    /**
     * Each message id that has been seen is stored in this file as a boolean key set to true.
     */
    private static final String PUSHMSG_RECEIVE_STATUS_FILE = "pushmsg_rc_sts_file.xml";

    private Context mContext;

    /**
     * Does nothing unless SetPushActivity currently has an instance.
     */
    private void print(String msg)
    {
        SetPushActivity actvity = SetPushActivity.getInstance();
        if (actvity != null)
        {
            actvity.appendLog(msg);
        }
    }

    /**
     * Joins the items with a trailing separator, so {"a","b"} gives "a, b, "; both null and an
     * empty array give "".
     */
    private String format(String[] msgs)
    {
        if (msgs == null)
        {
            return "";
        }
        else
        {
            StringBuilder builder = new StringBuilder();
            for (String msg : msgs)
            {
                builder.append(msg);
                builder.append(", ");
            }
            return builder.toString();
        }
    }

    @Override
    public void excessTagsMaxCount(String[] failedTags)
    {
        print("excessTagsMaxCount: ");
        print("failedTags: " + format(failedTags));
    }

    @Override
    public void noRidToSetTag(String[] failedTags)
    {
        print("noRidToSetTag: ");
        print("failedTags: " + format(failedTags));
    }

    @Override
    public void onDelTagsComplete(String[] successTags, String[] failedTags)
    {
        print("onDelTagsComplete: ");
        print("successTags: " + format(successTags));
        print("failedTags: " + format(failedTags));
    }

    @Override
    public void onFailed(String errMsg)
    {
        print("onFailed: " + errMsg);
    }

    /**
     * The message callbacks read mContext, so it must be set before super.onReceive runs.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        mContext = context;
        super.onReceive(context, intent);
    }

    /**
     * Any exception in parsing or handling, including a failed cast when the JSON is not an
     * object, is logged and the message is dropped.
     */
    @Override
    public void onReceiveMessage(String message)
    {
    	LogUtil.log("pushtag", "收到推送"+message);
        print("onReceiveMessage: " + message);
        if (!TextLayoutUtils.isBlank(message))
        {
            JSONObject jsobj;
            try {
                jsobj = (JSONObject) JSONObject.parse(message);
                if (jsobj != null)
                {
                    GNPushMessage msg = new GNPushMessage(jsobj);
                    if (msg != null)
                    {
                        // The order of checks matters: the id is recorded only after the first two
                        // pass, so a message rejected while push was off is still shown if it
                        // arrives again after push is enabled.
                        if (!ClientSettings.loadSettings(mContext).isPushInfoOpen())
                        {
                            LogUtil.log("pushtag", "不支持推送");
                        }
                        else if (!msg.msgIsValidGN())
                        {
                            LogUtil.log("pushtag", "不符合金立推送规则");
                        }
                        else if (readPushMsgStatus(mContext, msg.mID))
                        {
                            LogUtil.log("pushtag", "此条通知ID重复了");
                        }
                        else
                        {
                            // The id is saved before posting, so it counts as seen even if
                            // notifying fails. A blank id is never recorded, so such a message
                            // passes the duplicate check every time.
                            savePushMsgStatus(mContext, msg.mID);
                            if (msg.isNotification()) 
                            {
                            	GNNotifyManager gnNotifyMgr = new GNNotifyManager();
                            	gnNotifyMgr.startNotify(mContext, msg);
                            }
                            // Sent for every accepted message, whether or not a notification was
                            // posted.
                            mContext.sendBroadcast(new Intent(action(ACTION_RECV_SYSTEM_MESSAGE)).putExtra(KEY_MESSAGE, msg));
                        }                       
                    }
                }
            } catch (Exception e) 
            {
                e.printStackTrace();
                LogUtil.log("pushtag", "json字符串不正确");
            }
        }
    }

    /**
     * Keeps the registration id in MyApplication.ringId for the rest of the app.
     */
    @Override
    public void onRegistrationIdSuccese(String regId)
    {
    	MyApplication.ringId = regId;
    	LogUtil.log("pushtag", "注册RID="+regId);
        print("onRegistrationIdSuccese: " + regId);
    }

    @Override
    public void onSetTagsComplete(String[] successTags, String[] failedTags)
    {
        print("onSetTagsComplete: ");
        print("successTags: " + format(successTags));
        print("failedTags: " + format(failedTags));
    }

    @Override
    public void onUnregistrationIdSuccese(String errMsg)
    { 
        print("onUnregistrationIdSuccese: " + errMsg);
    }

    @Override
    public void tagIllegalArgument(String[] failedTags)
    {
        print("tagIllegalArgument: ");
        print("failedTags: " + format(failedTags));
    }

    /**
     * Records a statistics event with id and name attributes; it uses the application instance, so
     * callers need no context.
     */
    public static void analyseMsg(String eventid, String notifyid, String notifyname)
    {
        HashMap<String, String> umap = new HashMap<String, String>();
        umap.put("id", notifyid);
        umap.put("name", notifyname);
        ClickStatistics.recordEvent(MyApplication.getInstance(), eventid, umap);
    }

    /**
     * A blank key counts as not seen.
     */
    private boolean readPushMsgStatus(Context context, String key)
    {
        boolean detected = false;
        if (!TextLayoutUtils.isBlank(key))
        {
            SharedPreferences pres = context.getSharedPreferences(PUSHMSG_RECEIVE_STATUS_FILE,
                    Context.MODE_PRIVATE);
            detected = pres.getBoolean(key, false);
        }
        return detected;
    }

    /**
     * commit() writes synchronously, so the id is stored before the notification is posted and a
     * repeat delivery handled right afterwards is rejected.
     */
    private void savePushMsgStatus(Context context, String key)
    {
        if (TextLayoutUtils.isNotBlank(key))
        {
            SharedPreferences pres = context.getSharedPreferences(PUSHMSG_RECEIVE_STATUS_FILE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pres.edit();
            editor.putBoolean(key, true);
            editor.commit();
        }
    }
}
