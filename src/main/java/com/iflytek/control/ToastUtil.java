/*
 * Builds toasts from the shared toast layout, with either a string resource or plain text, but
 * does not show them, so callers must call show on the result. yOffset, set through setYOffset, is
 * the vertical offset and stays -1 until set. minWidth is applied to the text only when positive.
 */
package com.iflytek.control;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;

public class ToastUtil {
    private static int yOffset = -1;
    private static int minWidth = -1;

    public static final void setYOffset(int offset) {
	yOffset = offset;
    }

    public static final Toast makeToastRes(Context context, int resId,
	    int duration) {
	Toast toast = new Toast(context);

	// 初始化界面，通过调用inflate方法将xml转化为视图
	View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast,
		null);

	// 设置提示文本
	TextView tv = (TextView) toastRoot.findViewById(R.id.toast_text);
	if (minWidth > 0)
	    tv.setWidth(minWidth);
	tv.setText(resId);
	toast.setView(toastRoot);
	toast.setDuration(duration);
	// TOP with FILL_HORIZONTAL stretches the toast across the screen width, yOffset pixels from
	// the top.
	toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
		yOffset);

	return toast;
    }

    public static final Toast makeToast(Context context, String text,
	    int duration) {
	Toast toast = new Toast(context);

	// 初始化界面，通过调用inflate方法将xml转化为视图
	View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast,
		null);

	// 设置提示文本
	TextView tv = (TextView) toastRoot.findViewById(R.id.toast_text);
	if (minWidth > 0)
	    tv.setWidth(minWidth);
	tv.setText(text);
	toast.setView(toastRoot);
	toast.setDuration(duration);
	toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
		yOffset);

	return toast;
    }

}
