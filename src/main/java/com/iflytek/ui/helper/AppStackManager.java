package com.iflytek.ui.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the app's activity stack, and watches incoming SMS for a verification code while a login
 * form waits for one.
 */
public class AppStackManager {
    static final Uri SMS_URI = Uri.parse("content://sms/");
    static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

    /**
     * A run of 4 to 8 digits that is not part of a longer number, e.g. "123456" in
     * "验证码123456，5分钟内有效".
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    private static AppStackManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();
    private LoginStateListener listener;
    private SmsCodeObserver smsObserver;
    private long watchStartTime;

    public static synchronized AppStackManager getInstance() {
        if (instance == null) {
            instance = new AppStackManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Finishes every activity added so far, newest first, and forgets them.
     */
    public void clearActivities() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void setListener(LoginStateListener listener) {
        this.listener = listener;
    }

    /**
     * Starts watching the SMS provider; only messages received from now on are read.
     */
    public void startWatching() {
        stopWatching();
        watchStartTime = System.currentTimeMillis();
        smsObserver = new SmsCodeObserver(this, new Handler(Looper.getMainLooper()));
        try {
            getResolver().registerContentObserver(SMS_URI, true, smsObserver);
        } catch (SecurityException e) {
            smsObserver = null;
        }
    }

    public void stopWatching() {
        if (smsObserver != null) {
            getResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
    }

    /**
     * Reads the newest inbox message received since watching started and hands its code to the
     * listener.
     */
    void onSmsChanged() {
        if (listener == null || smsObserver == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = getResolver().query(SMS_INBOX_URI, new String[] { "body" }, "date >= ?",
                    new String[] { String.valueOf(watchStartTime) }, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String code = findCode(cursor.getString(0));
                if (code != null) {
                    listener.setCodeText(code);
                }
            }
        } catch (RuntimeException e) {
            // No READ_SMS permission or no SMS provider: the code is typed by hand.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    static String findCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }

    private ContentResolver getResolver() {
        return MyApplication.getInstance().getContentResolver();
    }
}
