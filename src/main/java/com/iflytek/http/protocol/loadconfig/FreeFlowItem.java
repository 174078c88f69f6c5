package com.iflytek.http.protocol.loadconfig;

import java.io.Serializable;
import java.util.List;

/**
 * The free-flow settings of one carrier network type: its host replacements and its host URL.
 */
public class FreeFlowItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String FLOW_TYPE_MOBILE = "mobile";
    public static final String FLOW_TYPE_MOBILE_WAP = "mobile_wap";
    public static final String FLOW_TYPE_UNICOM = "unicom";
    public static final String FLOW_TYPE_UNICOM_WAP = "unicom_wap";
    public static final String FLOW_TYPE_TELCOM = "telcom";
    public static final String FLOW_TYPE_TELCOM_WAP = "telcom_wap";

    /**
     * One of the FLOW_TYPE_ values.
     */
    public String mFlowType;
    public String mHostUrl;
    public List<FreeFlowHost> mHostsList;
}
