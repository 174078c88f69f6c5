package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseResult;

import com.iflytek.ui.create.VoiceChangeDataInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The voice models, one role each, with the audio files that each role adds to a recording.
 */
public class QueryVoiceModelResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /** The item's audio is background music under the recording. */
    public static final String ACTION_ADD_BACKGROUND = "add_background";
    /** The item's audio is played before the recording. */
    public static final String ACTION_ADD_PREFIX = "add_prefix";
    /** The item's audio is played after the recording. */
    public static final String ACTION_ADD_TAIL = "add_tail";

    private List<VoiceModelRole> mRoleList;

    public int getRoleCount() {
        return mRoleList == null ? 0 : mRoleList.size();
    }

    /**
     * Never null.
     */
    public List<VoiceModelRole> getRoleList() {
        if (mRoleList == null) {
            mRoleList = new ArrayList<VoiceModelRole>();
        }
        return mRoleList;
    }

    /**
     * One voice; the voice-change list shows it by its name over the bundled picture "voice_role".
     */
    public static class VoiceModelRole implements Serializable, VoiceChangeDataInterface {

        private static final long serialVersionUID = 1L;

        public String mId;
        public String mName;
        public List<VoiceModelItem> mParams;

        @Override
        public int getPicType() {
            return 0;
        }

        @Override
        public String getPicName() {
            return "voice_role";
        }

        @Override
        public String getTitle() {
            return mName;
        }
    }

    public static class VoiceModelItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public String mAudioUrl;
        /** One of the ACTION_ values. */
        public String mAction;
    }
}
