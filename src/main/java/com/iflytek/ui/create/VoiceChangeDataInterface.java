package com.iflytek.ui.create;

/**
 * One voice-change effect as VoiceChangeAdapter shows it.
 */
public interface VoiceChangeDataInterface {

    /** 0: getPicName is a bundled drawable's name; 1: it is an image URL. */
    int getPicType();

    String getPicName();

    String getTitle();
}
