package com.iflytek.http.protocol.takefreeusediyring;

import java.io.Serializable;

/**
 * The offer of a free DIY ring that a login reply may carry (freetips): its title and text.
 */
public class FreeTips implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mTitle;
    public String mContent;
}
