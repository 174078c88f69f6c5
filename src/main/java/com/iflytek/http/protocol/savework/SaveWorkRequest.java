package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Saves an uploaded audio file as one of the user's works and, with open type "2", sets it as
 * the caller's colour ring. The reply is a SaveWorkResult with the new work's number.
 */
public class SaveWorkRequest extends ProtocolRequest {

    private String mAudioUrl;
    private String mRingName;
    private String mOpenType;
    /** "1" shares the work with everyone, "0" keeps it private. */
    private String mShare;
    private String mText;
    private String mBgmId;
    private String mEffectId;
    /** The ring the work was made from, when there is one. */
    private String mResId;
    private String mSlotIndex;
    private String mChannelCode;
    private String mChannelExtra;

    public SaveWorkRequest(String audioUrl, String ringName, String openType, String share) {
        super("savework", 229, SaveWorkResult.class);
        mAudioUrl = audioUrl;
        mRingName = ringName;
        mOpenType = openType;
        mShare = share;
    }

    /**
     * What the work was made of: its spoken text, background music, effect and source ring.
     */
    public void setParams(String text, String bgmId, String effectId, String resId) {
        mText = text;
        mBgmId = bgmId;
        mEffectId = effectId;
        mResId = resId;
    }

    /**
     * Where the save was started from, for the server's statistics.
     */
    public void setChannel(String slotIndex, String channelCode, String channelExtra) {
        mSlotIndex = slotIndex;
        mChannelCode = channelCode;
        mChannelExtra = channelExtra;
    }
}
