package com.iflytek.http.protocol.queryapplist;

import java.io.Serializable;

/**
 * A recommended app: its id, name, the link its APK is downloaded from, its icon and description.
 */
public class AppItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mAppId;
    public String mAppName;
    public String mLinkUrl;
    public String mAppIcon;
    public String mAppDesc;
}
