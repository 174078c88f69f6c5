package com.iflytek.ui.helper;

/**
 * Told by AppStackManager when a watched SMS brings a verification code.
 */
public interface LoginStateListener {

    /**
     * Fills the code into the login form.
     */
    void setCodeText(String text);
}
