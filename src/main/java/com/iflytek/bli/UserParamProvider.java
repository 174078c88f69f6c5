package com.iflytek.bli;

/**
 * Supplies the request parameters that belong to the signed-in user.
 */
public interface UserParamProvider {

    String getCaller();

    String getUid();

    String getSid();

    String getUserId();
}
