package com.iflytek.http.protocol;

import java.io.Serializable;

/**
 * The reply to any request: the response envelope's return code and description. Subclasses add
 * the reply's own fields, which XmlResultParser fills by their names.
 */
public class BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The return code of a request that the server carried out.
     */
    public static final String SUCCESS = "0000";

    protected String mReturnCode;
    protected String mReturnDesc;

    public boolean requestSuccess() {
        return SUCCESS.equals(mReturnCode);
    }

    public boolean requestFailed() {
        return !requestSuccess();
    }

    public String getReturnCode() {
        return mReturnCode;
    }

    public String getReturnDesc() {
        return mReturnDesc;
    }

    /**
     * What the reply answers for, such as the category of a ring list; null unless a subclass
     * says.
     */
    public Object getTag() {
        return null;
    }
}
