package com.iflytek.bli;

import android.content.Context;

/**
 * Keeps the application context and the providers of the user and client request parameters.
 */
public class BliManager {

    private static BliManager instance;

    private Context context;
    private UserParamProvider userParams;
    private ClientParamProvider clientParams;

    private BliManager() {
    }

    public static synchronized BliManager getInstance() {
        if (instance == null) {
            instance = new BliManager();
        }
        return instance;
    }

    public void init(Context context, UserParamProvider userParams, ClientParamProvider clientParams) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userParams = userParams;
        this.clientParams = clientParams;
    }

    public Context getContext() {
        return context;
    }

    public UserParamProvider getUserParams() {
        return userParams;
    }

    public ClientParamProvider getClientParams() {
        return clientParams;
    }
}
