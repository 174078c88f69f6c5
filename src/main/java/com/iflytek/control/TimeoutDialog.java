/*
 * Progress dialog that dismisses itself after a timeout and reports it. show or scheduleTimeout
 * posts a delayed message 0 to TimeoutHandler, which calls notifyTimeout. dismiss removes that
 * message, so an early close cancels the timeout. A timeout of 0 is replaced by the 30-second
 * default when used, and a negative one disables the countdown.
 */
package com.iflytek.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.iflytek.gionee.ringdiyclient.R;

public class TimeoutDialog extends Dialog {
    private int tag;//标签
    private OnTimeoutListener listener = null;//超时事件监听器
    private int timeoutMs = -1;//超时间隔
    private Handler timeoutHandler = new TimeoutHandler(this);//超时消息处理
    /**
     * 构造超时对话框
     * @param context
     */
    public TimeoutDialog(Context context) {
	this(context, 0);
    }
    /**
     * 构造超时对话框
     * @param context 上下文
     * @param timeout 超时时间
     */
    public TimeoutDialog(Context context, int timeout) {
	super(context);
	this.timeoutMs = timeout;
    }
    /**
     * 获取默认超时时间
     * @return
     */
    public static final int getDefaultTimeout() {
	return 30000;
    }

    final void notifyTimeout() {
	// Acts only when a listener is set and the dialog is still showing; without a listener, an
	// expired timeout leaves the dialog open.
	if ((this.listener != null) && (isShowing())) {
	    dismiss();
	    this.listener.onTimeout(this, this.tag);
	}
    }

    /**
     * 设置超时时间
     * @param timeout
     */
    public void setTimeout(int timeout) {
	this.timeoutMs = timeout;
    }
    /**
     * 设置超时事件监听器
     * @param onTimeoutListener
     */
    public void setOnTimeoutListener(OnTimeoutListener onTimeoutListener) {
	this.listener = onTimeoutListener;
    }

    public int getTag() {
	return this.tag;
    }
    /**
     * 开始超时计时
     * @param unused
     */
    public void scheduleTimeout(int unused) {
	if (this.timeoutMs == 0)
	    this.timeoutMs = getDefaultTimeout();
	if (this.timeoutMs > 0) {
	    // Removing the pending message first restarts the countdown instead of stacking a second
	    // timeout.
	    this.timeoutHandler.removeMessages(0);
	    this.timeoutHandler.sendEmptyMessageDelayed(0, this.timeoutMs);
	}
    }
    /**
     * 设置标签
     * @param tag
     */
    public void setTag(int tag) {
	this.tag = tag;
    }

    public void dismiss() {
	this.timeoutHandler.removeMessages(0);
	// Exceptions from the base dismiss are swallowed, so they do not reach the caller.
	try {
	    super.dismiss();
	} catch (Exception e) {
	}
    }

    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Android requires window features to be requested before content is set, hence this order;
	// the transparent background lets only the layout show.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.progress_dialog);
	getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show() {
	if (this.timeoutMs == 0)
	    this.timeoutMs = getDefaultTimeout();
	if (this.timeoutMs > 0)
	    this.timeoutHandler.sendEmptyMessageDelayed(0, this.timeoutMs);
	super.show();
    }

}
