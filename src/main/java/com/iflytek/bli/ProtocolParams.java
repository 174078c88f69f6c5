package com.iflytek.bli;

import java.util.LinkedHashMap;

/**
 * Extra request parameters, name to value, in the order they were put.
 */
public class ProtocolParams extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;
}
