package com.iflytek.http.protocol.loadconfig;

import java.io.Serializable;

/**
 * One host replacement of a free-flow item: URLs on mOldHost are fetched from mNewHost.
 */
public class FreeFlowHost implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mOldHost;
    public String mNewHost;
}
