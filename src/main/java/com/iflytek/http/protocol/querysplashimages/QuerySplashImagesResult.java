/*
 * Carries the splash images of a querysplashimages reply together with the reply's raw XML, which
 * SplashImagesParser sets right after parsing.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;

import java.util.List;

/**
 * The splash images, with the reply's XML as it came (see SplashImagesParser).
 */
public class QuerySplashImagesResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<SplashImageItem> mImageList;
    /**
     * Transient, so a serialized copy of this result comes back without the XML, and getXML then
     * returns null.
     */
    private transient String mXML;

    public List<SplashImageItem> getImageList() {
        return mImageList;
    }

    /**
     * Treats a null list and an empty one alike.
     */
    public boolean isEmpty() {
        return mImageList == null || mImageList.isEmpty();
    }

    public String getXML() {
        return mXML;
    }

    /**
     * SplashImagesParser calls this with the reply decoded as UTF-8, and only when parsing gave a
     * result.
     */
    public void setXML(String xml) {
        mXML = xml;
    }
}
