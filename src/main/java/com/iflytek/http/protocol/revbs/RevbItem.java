package com.iflytek.http.protocol.revbs;

import java.io.Serializable;

/**
 * One sound effect: its id and the name shown for it.
 */
public class RevbItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mId;
    public String mName;
}
