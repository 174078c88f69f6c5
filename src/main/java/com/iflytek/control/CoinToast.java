/*
 * Shows a custom coin-reward toast at most once every 30 seconds. showCoinToast applies the time
 * gate, showToast falls back to the application context when none is given, and buildToast
 * inflates the layout and positions it from displayHeight. displayHeight must be set to a positive
 * value first, or no toast is built.
 */
package com.iflytek.control;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.LogUtil;

public class CoinToast {
    public static int displayHeight = 0;// 显示区域高度，用于计算toast的纵向位置

    private static long lastToastTime = -1;

    /**
     * 显示用户获得金币Toast（30秒内最多显示一次）
     * 
     * @param context
     *            上下文
     * @param coinNum
     *            获得金币数量
     */
    public static final void showCoinToast(Context context, int coinNum) {
	long now = System.currentTimeMillis();
	long timeDelta = now - lastToastTime;

	// lastToastTime starts at -1, so the first call passes; the time is recorded before building,
	// so a call that builds no toast still opens a new 30-second window.
	if (timeDelta > 30000) {
	    lastToastTime = now;
	    showToast(context, coinNum);
	} else {
	    LogUtil.log("toast", "时间间隔小于30秒，忽略该toast，金币数：" + coinNum);
	}
    }

    /**
     * 显示toast
     */
    private static final void showToast(Context context, int coinNum) {
	if (context == null)
	    context = MyApplication.getInstance();

	Toast toast = buildToast(context, coinNum);
	if (toast != null)
	    toast.show();
    }

    /**
     * 构建toast
     */
    private static final Toast buildToast(Context context, int coinNum) {
	if (coinNum <= 0 || CoinToast.displayHeight <= 0) {
	    // 如果金币数或显示高度不大于0，返回空
	    return null;
	}

	int yOffset = 0;
	Toast toast = new Toast(context);

	// 初始化界面，通过调用inflate方法将xml转化为视图
	View toastRoot = LayoutInflater.from(context).inflate(
		R.layout.recv_money_toast, null);

	// 将获得的金币数设置到提示框中
	TextView tv = (TextView) toastRoot.findViewById(R.id.toast_text);
	tv.setText(String.format("恭喜哟\n已获得%d金币", coinNum));

	toast.setView(toastRoot);
	yOffset = DensityUtil.dip2px(105.0f, context);

	// The offset from the top is half of displayHeight minus the dip2px result; e.g. 1900 and 300
	// give 800.
	toast.setGravity(Gravity.TOP, 0, (displayHeight - yOffset) / 2);
	toast.setDuration(Toast.LENGTH_LONG);
	return toast;
    }
}
