package com.iflytek.control;

/**
 * Owner of a DelayedMessageHandler: runs its task when a delayed message arrives.
 */
interface DelayedTaskHost {
    void handleDelayedTask();
}
