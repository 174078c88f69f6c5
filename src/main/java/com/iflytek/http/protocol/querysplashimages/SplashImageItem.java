package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.TempFileInfo;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.FileNameHelper;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One splash image: where it is fetched from, the page a tap opens and the time it may be shown.
 * The image is kept in the splash folder under a name made from its URL.
 */
public class SplashImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public String mId;
    public String mUrl;
    public String mLinkUrl;
    /**
     * The time it is shown from and until, as "yyyy-MM-dd HH:mm:ss"; blank for no bound.
     */
    public String mStartTime;
    public String mEndTime;

    /**
     * The image's local file, or null without a URL.
     */
    public String getFilePath() {
        if (mUrl == null || mUrl.trim().length() == 0) {
            return null;
        }
        return StoragePaths.getInstance().ensureSplashDir() + FileNameHelper.encodeName(mUrl);
    }

    /**
     * Whether the image has been downloaded.
     */
    public boolean isValid() {
        String path = getFilePath();
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * Whether now lies between the start and the end time.
     */
    public boolean isInTime() {
        long now = System.currentTimeMillis();
        Date start = parseTime(mStartTime);
        Date end = parseTime(mEndTime);
        return (start == null || now >= start.getTime()) && (end == null || now <= end.getTime());
    }

    /**
     * Whether the end time has passed; its file may go.
     */
    public boolean isTimeout() {
        Date end = parseTime(mEndTime);
        return end != null && System.currentTimeMillis() > end.getTime();
    }

    /**
     * The download of the image: its URL to its file.
     */
    public TempFileInfo toFileItem() {
        return new TempFileInfo(mUrl, getFilePath());
    }

    private static Date parseTime(String time) {
        if (time == null || time.trim().length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
