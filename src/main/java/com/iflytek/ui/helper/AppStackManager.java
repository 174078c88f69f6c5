package com.iflytek.ui.helper;

import android.app.Activity;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.SmsInterceptor;
import com.iflytek.utility.SmsObserverRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the app's activity stack, and watches incoming SMS for a verification code while a login
 * form waits for one.
 */
public class AppStackManager implements SmsInterceptor {

    /**
     * A run of 4 to 8 digits that is not part of a longer number, e.g. "123456" in
     * "验证码123456，5分钟内有效".
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    private static AppStackManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();
    private LoginStateListener listener;
    private final SmsObserverRegistrar smsRegistrar = new SmsObserverRegistrar();
    /** The activity whose content resolver the registrar watches and reads through. */
    private Activity smsActivity;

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
     * Starts watching the SMS provider through the activity in front: each change hands the newest
     * message to shouldIntercept.
     */
    public void startWatching() {
        Activity activity = MyApplication.getInstance().getCurrentActivity();
        if (activity != null && activity != smsActivity) {
            smsRegistrar.register(activity);
            smsActivity = activity;
        }
        smsRegistrar.setFilter(this);
    }

    public void stopWatching() {
        smsRegistrar.setFilter(null);
    }

    /**
     * Hands the code in a message to the listener; a message without one is left alone.
     */
    public boolean shouldIntercept(String body, String address) {
        String code = findCode(body);
        if (code == null || listener == null) {
            return false;
        }
        listener.setCodeText(code);
        return true;
    }

    static String findCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }
}
