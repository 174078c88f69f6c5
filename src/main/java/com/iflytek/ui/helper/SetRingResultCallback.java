package com.iflytek.ui.helper;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.utility.LogUtil;

/**
 * Answer to the report of a local ring setting (SetLocalRingDialog.reportSetRecord). The report is
 * fire-and-forget: the outcome is only logged with the operation type.
 */
public class SetRingResultCallback implements HttpResponseListener {
    /**
     * Operation type of the report, -1 when it was not a number.
     */
    private final int type;

    public SetRingResultCallback(int type) {
        this.type = type;
    }

    public void onHttpRequestCompleted(BaseResult result, int requestType) {
        boolean success = result != null && result.requestSuccess();
        LogUtil.log("SetRingResult", "set ring report type " + type + (success ? " saved" : " refused"));
    }

    public void onHttpRequestError(int requestType, int errorCode, String message) {
        LogUtil.log("SetRingResult", "set ring report type " + type + " failed: " + errorCode + " "
                + message);
    }
}
