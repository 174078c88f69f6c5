/*
 * Keeps the client's configuration across runs. load reads config.xml through XmlBinder into a
 * fresh instance and falls back to the default base URL, mergeConfig folds a loadconfig reply into
 * it, and save writes every non-null, non-transient field back under a config root. The URL switch
 * state lives only in transient fields, so it is neither saved nor loaded and can be undone only
 * in the same run. Login, caller and operator queries all derive from the nested user and account
 * records, and answer negatively when those are absent.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;
import android.util.Xml;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlBinder;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The client's configuration: the loadconfig reply merged into what the app keeps across runs as
 * XML (config.xml in the app's files directory), with the signed-in user.
 */
public class ConfigInfo extends BaseResult {

    private static final long serialVersionUID = 1L;

    private static final String FILE_NAME = "config.xml";

    private String mBaseUrl;
    private String mPublicUrl;
    private String mUid;
    private String mSid;
    private String mUpdateVersion;
    private String mOptCompanyCaller;
    private String mSMSUpLinkNo;
    /**
     * The SIM operators (such as 46000) that may send to mSMSUpLinkNo, comma separated.
     */
    private String mSMSUpLinkOperators;
    private boolean mCanOpenDiyRing;
    private boolean mRingtoneSetable;
    private boolean mNeedOpenOnOfficeWebsite;
    private boolean mSupportFreeFlowFee;
    private List<FreeFlowItem> mFreeFlowList;
    private UserBussnessInfo mUserBussnessInfo;
    private AccountInfo mAccountInfo;
    private FreeTips mFreeTips;
    private String mLoginPwd;
    private boolean mAutoLogin;

    /**
     * Transient, so XmlBinder skips both: after a restart urlChanged is false and resetToOldUrl
     * has nothing to go back to.
     */
    private transient String mOldBaseUrl;
    private transient boolean mUrlChanged;

    /**
     * The stored configuration, or a new one on the default base URL when none is stored yet.
     */
    public static ConfigInfo load(Context context) throws XmlPullParserException, IOException {
        ConfigInfo info = new ConfigInfo();
        File file = new File(context.getFilesDir(), FILE_NAME);
        // Without a stored file every field keeps its default; only the base URL is filled below.
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // The root tag's name is not checked; its children fill the fields by name and
                // unknown ones are skipped.
                if (parser.nextTag() == XmlPullParser.START_TAG) {
                    XmlBinder.read(parser, info);
                }
            } finally {
                in.close();
            }
        }
        // Also covers a stored file whose baseurl is missing or only spaces.
        if (isBlank(info.mBaseUrl)) {
            info.mBaseUrl = context.getString(R.string.default_base_url);
        }
        return info;
    }

    /**
     * Synchronized on the class so two saves do not write the file at once; each save rewrites the
     * whole file.
     */
    public static synchronized void save(Context context, ConfigInfo info) throws IOException {
        OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", null);
            // Null fields are left out, so on the next load they keep their defaults.
            XmlBinder.write(serializer, "config", info);
            serializer.endDocument();
            serializer.flush();
        } finally {
            out.close();
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Takes the server's settings and signed-in user from a loadconfig reply. A reply naming
     * another base URL switches to it and sets urlChanged; resetToOldUrl goes back.
     */
    public void mergeConfig(ConfigInfo reply) {
        if (reply == null) {
            return;
        }
        if (!isBlank(reply.mBaseUrl) && !reply.mBaseUrl.equals(mBaseUrl)) {
            mOldBaseUrl = mBaseUrl;
            mBaseUrl = reply.mBaseUrl;
            mUrlChanged = true;
        }
        // For these four, a blank or empty reply value keeps the current one, so a reply without a
        // uid or sid keeps the session.
        if (!isBlank(reply.mPublicUrl)) {
            mPublicUrl = reply.mPublicUrl;
        }
        if (!isBlank(reply.mUid)) {
            mUid = reply.mUid;
        }
        if (!isBlank(reply.mSid)) {
            mSid = reply.mSid;
        }
        if (reply.mFreeFlowList != null && !reply.mFreeFlowList.isEmpty()) {
            mFreeFlowList = reply.mFreeFlowList;
        }
        // The rest are copied as they come: a reply without them clears them to null or false,
        // user and account records included, which ends isLogin. mFreeTips, mLoginPwd and
        // mAutoLogin are never touched here.
        mUpdateVersion = reply.mUpdateVersion;
        mOptCompanyCaller = reply.mOptCompanyCaller;
        mSMSUpLinkNo = reply.mSMSUpLinkNo;
        mSMSUpLinkOperators = reply.mSMSUpLinkOperators;
        mCanOpenDiyRing = reply.mCanOpenDiyRing;
        mRingtoneSetable = reply.mRingtoneSetable;
        mNeedOpenOnOfficeWebsite = reply.mNeedOpenOnOfficeWebsite;
        mSupportFreeFlowFee = reply.mSupportFreeFlowFee;
        mUserBussnessInfo = reply.mUserBussnessInfo;
        mAccountInfo = reply.mAccountInfo;
    }

    public boolean isUrlChanged() {
        return mUrlChanged;
    }

    public void setUrlChanged(boolean urlChanged) {
        mUrlChanged = urlChanged;
    }

    /**
     * Goes back to the base URL used before the last change.
     */
    public void resetToOldUrl() {
        // Only one step back: the old URL is dropped, so a second call does nothing, and
        // urlChanged is left as it was.
        if (mOldBaseUrl != null) {
            mBaseUrl = mOldBaseUrl;
            mOldBaseUrl = null;
        }
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public String getPublicUrl() {
        return mPublicUrl;
    }

    public String getUid() {
        return mUid;
    }

    public String getSid() {
        return mSid;
    }

    public String getUserId() {
        // The user id and caller are read from the user record; no record gives null.
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.mUserId;
    }

    public String getCaller() {
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.mCaller;
    }

    public boolean hasCaller() {
        return !isBlank(getCaller());
    }

    /**
     * Signed in: the server named the user.
     */
    public boolean isLogin() {
        return !isBlank(getUserId());
    }

    /**
     * No user at all. A user record without an id is neither this nor isLogin.
     */
    public boolean isNotLogin() {
        return mUserBussnessInfo == null;
    }

    public String getLoginPwd() {
        return mLoginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        // The password is a normal field, so save writes it into config.xml with the rest.
        mLoginPwd = loginPwd;
    }

    public void setAutoLogin(boolean autoLogin) {
        mAutoLogin = autoLogin;
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        mAccountInfo = accountInfo;
    }

    public UserBussnessInfo getUserBussnessInfo() {
        return mUserBussnessInfo;
    }

    public void setUserBussnessInfo(UserBussnessInfo userBussnessInfo) {
        mUserBussnessInfo = userBussnessInfo;
    }

    public void setFreeTips(FreeTips freeTips) {
        mFreeTips = freeTips;
    }

    public List<FreeFlowItem> getFreeFlowList() {
        return mFreeFlowList;
    }

    public void setFreeFlowList(List<FreeFlowItem> freeFlowList) {
        mFreeFlowList = freeFlowList;
    }

    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    public String getOptCompanyCaller() {
        return mOptCompanyCaller;
    }

    public String getSMSUpLinkNo() {
        return mSMSUpLinkNo;
    }

    /**
     * Whether a SIM of this operator (such as 46000) can sign in by sending an SMS.
     */
    public boolean isSupportSMSUpLink(String simOperator) {
        // No uplink number, a blank operator or no operator list all mean no.
        if (isBlank(mSMSUpLinkNo) || isBlank(simOperator) || mSMSUpLinkOperators == null) {
            return false;
        }
        // Example: operators "46000, 46002" and SIM "46002": the entry " 46002" trims to a match;
        // "4600" matches no entry, since whole entries are compared.
        for (String operator : mSMSUpLinkOperators.split(",")) {
            if (operator.trim().equals(simOperator.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The signed-in account's operator (AccountInfo.mOptType, 2 = China Unicom); 0 without one.
     */
    public int getOperator() {
        // getColoringStr picks its string from this value.
        return mAccountInfo == null ? 0 : mAccountInfo.mOptType;
    }

    /**
     * The name of the colour-ring service for the user's operator.
     */
    public String getColoringStr(Context context) {
        // Operator 2 gives the xuanling string; any other, 0 included, gives ring.
        return context.getString(getOperator() == 2 ? R.string.xuanling : R.string.ring);
    }

    public boolean isCanOpenDiyRing() {
        return mCanOpenDiyRing;
    }

    public boolean isRingtoneSetable() {
        return mRingtoneSetable;
    }

    public boolean isNeedOpenOnOfficeWebsite() {
        return mNeedOpenOnOfficeWebsite;
    }

    public boolean isSupportFreeFlowFee() {
        return mSupportFreeFlowFee;
    }

    /*
     * The ring and DIY statuses belong to the signed-in account; without one they are unknown.
     */

    public boolean isDiyRingUser2() {
        return mAccountInfo != null && mAccountInfo.isDiyRingUser2();
    }

    public boolean isUserDiyRingStatusValid() {
        return mAccountInfo != null && mAccountInfo.isUserDiyRingStatusValid();
    }

    public void setUserRingStatus2(String status, boolean valid) {
        // Without an account the new status is dropped, not stored.
        if (mAccountInfo != null) {
            mAccountInfo.setUserRingStatus2(status, valid);
        }
    }

    public void setUserDIYRingStatus2(String status, boolean valid, Context context) {
        if (mAccountInfo != null) {
            mAccountInfo.setUserDIYRingStatus2(status, valid, context);
        }
    }
}
