/*
 * An immutable value pairing an app id and a message id with an int status. MessageDao builds it
 * from rows and reads it back to insert or update them.
 */
package com.obtatec.cloud.gpe.core.api.model;

/**
 * The status of one message of an app.
 */
public class MessageData {

    private final String appId;
    private final String messageId;
    private final int status;

    public MessageData(String appId, String messageId, int status) {
        this.appId = appId;
        this.messageId = messageId;
        this.status = status;
    }

    public String getAppId() {
        return appId;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getStatus() {
        return status;
    }

}
