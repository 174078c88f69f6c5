/*
 * Callbacks for SetMyWorkPopup's options: four ring types on the selection panel, and default or
 * contact ring with the popup's current item, which may be null.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.WebMusicItem;

public interface SetRingListener {
    /**
     * 点击设置彩铃
     */
    public void onSetColorRing();
    /**
     * 设置来电铃声
     */
    public void onSetPhoneRing();
    /**
     * 设置闹钟铃声
     */
    public void onSetAlarmRing();
    /**
     * 设置短信铃声
     */
    public void onSetSmsRing();
    /**
     * 设置默认铃声
     */
    public void onSetDefaultRing(WebMusicItem item);
    /**
     * 设置联系人铃声
     */
    public void onSetContactRing(WebMusicItem item);
}
