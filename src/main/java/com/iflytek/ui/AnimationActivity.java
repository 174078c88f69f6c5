package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.helper.AppStackManager;

/**
 * Screen that joins the app's activity stack when created and starts other screens with given
 * transition animations.
 */
public class AnimationActivity extends CustomBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToStack();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().popActivity(this);
        super.onDestroy();
    }

    /**
     * Registers this screen so that leaving the app finishes it too.
     */
    protected void addToStack() {
        AppStackManager.getInstance().addActivity(this);
        MyApplication.getInstance().pushActivity(this);
    }

    /**
     * Paints the window background with a colour resource.
     */
    protected void initWindow(int colorRes) {
        getWindow().setBackgroundDrawableResource(colorRes);
    }

    /**
     * An animation id of 0 or less means none.
     */
    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        overridePendingTransition(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
    }

    public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
    }

    /**
     * Plays a notification sound; screens that have one override this.
     */
    protected void playNotify(String path) {
    }
}
