package com.iflytek.http.protocol.queryapppromotion;

import java.io.Serializable;

/**
 * A promoted app or web page: name, description, small image and whether it carries a red dot
 * ("1"). hasClickedReddot is the app's own mark once the user opened it.
 */
public class AppPromotion implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String desc;
    public String simg;
    public String reddot;
    public boolean hasClickedReddot;
    /**
     * The promoted app's id; blank for a web page.
     */
    public String appid;
    /**
     * The app's APK, or the web page.
     */
    public String linkurl;

    /**
     * The same promotion: equal names.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppPromotion)) {
            return false;
        }
        return name == null ? ((AppPromotion) o).name == null : name.equals(((AppPromotion) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
