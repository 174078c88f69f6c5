/*
 * orderRing always tells the listener it has entered, then takes one of three routes. Without
 * confirmation it sends at once. With an AudioEventListener it hands over to the ring panel.
 * Otherwise it shows a ConfirmDialog, and OK sends the order. Sending through open requires a
 * config with a caller number and uses a new OpenRingHandler per order. That handler's success
 * callback writes the new business state into ConfigInfo before notifying the listener.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.control.dialog.AudioEventListener;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ConfirmDialogListener;
import com.iflytek.control.dialog.ConfirmListener;
import com.iflytek.control.dialog.NormalColorRingDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.OpenRingListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ui.ConfigManager;

/**
 * 为设置彩铃而开通缺少的收费业务：orderType 1 彩铃，2 DIY彩铃，3 两者。用户确认后经 OpenRingHandler
 * 发送 openring 请求；成功后记下业务状态（DIY彩铃开通时发出 "diy_status_changed" 广播）并回调 onOpenRingSuccess（1）
 * 或 onOpenDiyRingSuccess（2、3），失败时提示服务器的说明，需先成为彩铃用户时请用户拨打开通热线（OpenRingDialog）。
 * 铃声操作面板（eventListener）先确认铃声，再由面板打开开通业务的页面（OpenBizActivity）下单。
 */
public class RingOrderService {

	/**
	 * @param resId 铃声资源ID（不参与开通）
	 * @param audioUrl 铃声地址（不参与开通）
	 * @param ringName 提示中显示的铃声名
	 * @param cpno 计费渠道号，null 为普通渠道 0001
	 * @param confirm 是否先请用户确认
	 */
	public static void orderRing(final Activity activity, final int orderType, String resId, String audioUrl,
			String ringName, String cpno, boolean confirm, final OpenRingListener listener,
			AudioEventListener eventListener) {
		// A null channel becomes "0001", the ordinary channel.
		final String channel = cpno != null ? cpno : "0001";
		// The listener may be null throughout this class, so every callback to it is guarded.
		if (listener != null) {
			listener.onOpenDiyRingEnter(orderType);
		}
		// With no confirmation the order goes out immediately, and neither the OK nor the cancel
		// callback fires.
		if (!confirm) {
			open(activity, orderType, channel, listener);
			return;
		}
		// When a panel is given, the confirm dialog is skipped. open is never called on this
		// route, because the business page the panel opens sends the order.
		if (eventListener != null) {
			confirmRing(activity, orderType, ringName, listener, eventListener);
			return;
		}
		// Any type other than 1 or 2 reads as both. For example, type 3 with ringName "A" gives
		// the message "设置彩铃《A》需要先开通彩铃和DIY彩铃业务（收费业务），是否开通？".
		String business = orderType == 1 ? "彩铃" : orderType == 2 ? "DIY彩铃" : "彩铃和DIY彩铃";
		String msg = "设置彩铃" + (ringName != null ? "《" + ringName + "》" : "") + "需要先开通" + business
				+ "业务（收费业务），是否开通？";
		ConfirmDialog dialog = new ConfirmDialog(activity, "开通" + business, msg, "开通", "取消", true);
		dialog.setListener(new ConfirmDialogListener() {
			@Override
			public void onClickOk() {
				if (listener != null) {
					listener.onOpenDiyRingClickOK(orderType);
				}
				open(activity, orderType, channel, listener);
			}

			@Override
			public void onClickCancel() {
				if (listener != null) {
					listener.onOpenDiyRingClickCancel(orderType);
				}
			}
		});
		dialog.show();
	}

	/**
	 * The ring panel: the user confirms the ring (NormalColorRingDialog), then the panel opens the
	 * business page, which sends the order.
	 */
	private static void confirmRing(Activity activity, final int orderType, final String ringName,
			final OpenRingListener listener, final AudioEventListener eventListener) {
		new NormalColorRingDialog(activity, ringName, null, null, null, null, new ConfirmListener() {
			@Override
			public void onConfirm() {
				if (listener != null) {
					listener.onOpenDiyRingClickOK(orderType);
				}
				// The panel gets the type and ring name; the OK callback above has already fired.
				eventListener.showOrderPage(orderType, ringName);
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onOpenDiyRingClickCancel(orderType);
				}
			}
		}).show();
	}

	private static void open(final Activity activity, final int orderType, String cpno,
			final OpenRingListener listener) {
		ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
		// With no config or no caller number, nothing is sent, and no listener callback follows
		// the earlier enter call.
		if (info == null || !info.hasCaller()) {
			Toast.makeText(activity, "请先绑定手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		// A new handler per order, so one order's listener cannot be replaced by another order's
		// setListener.
		OpenRingHandler handler = new OpenRingHandler();
		handler.setListener(new OnBussnessListener() {
			@Override
			public void onDiyRingtoneSuccess(int ringRegType, ProtocolRequest request, BaseResult result) {
				ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
				if (config != null) {
					// The stored business info is replaced only when the answer carries some.
					if (((OpenRingResult) result).getUserBussnessInfo() != null) {
						config.setUserBussnessInfo(((OpenRingResult) result).getUserBussnessInfo());
					}
					// Types 1 and 3 mark the colour ring open; types 2 and 3 mark DIY open and
					// send the broadcast. So type 3 does both.
					if (ringRegType != 2) {
						config.setUserRingStatus2("1", true);
					}
					if (ringRegType != 1) {
						config.setUserDIYRingStatus2("1", true, activity);
						// setPackage limits the broadcast to receivers in this app.
						activity.sendBroadcast(new Intent("diy_status_changed").setPackage(activity.getPackageName()));
					}
				}
				if (listener == null) {
					return;
				}
				// Type 1 goes to onOpenRingSuccess; types 2 and 3 both go to onOpenDiyRingSuccess
				// along with the type.
				if (ringRegType == 1) {
					listener.onOpenRingSuccess();
				} else {
					listener.onOpenDiyRingSuccess(ringRegType);
				}
			}

			@Override
			public void onNeedRegRingtoneUser(int ringRegType, String errCode) {
				// This outcome and the error outcome give the listener no callback.
				new OpenRingDialog(activity).showDialog();
			}

			@Override
			public void onDiyTipError(String error) {
				Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
			}
		});
		handler.openBusiness(activity, info.getCaller(), info.getUserId(), orderType, cpno, "");
	}
}
