/*
 * The open button checks that the config has a caller number and then sends a submitcolorringtask
 * request; cancel just closes. Each reply is handled on the UI thread. A failure shows the
 * server's description or a generic message as a toast. A success shows a dialog whose OK passes
 * the result to SubmitResultTipListener.
 */
package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;

/**
 * 开通DIY彩铃（收费业务）：向服务器提交开通任务（submitcolorringtask），提交成功后提示，确定后把
 * 提交结果和开通类型（tag_ring_reg_type：1 彩铃，2 DIY彩铃，3 两者）以 RESULT_OK 交回调用者。
 * 是否开通成功由服务器按计费结果决定，之后经任务状态查询得知。
 */
public class RegisterDiyRingActivity extends CustomBaseActivity implements View.OnClickListener,
		HttpResponseListener {

	int ringRegType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, the type defaults to 2.
		ringRegType = getIntent().getIntExtra("tag_ring_reg_type", 2);
		setContentView(R.layout.register_diyring_layout);
		((TextView) findViewById(R.id.reg_diy_title)).setText(getString(R.string.reg_diy_title,
				OpenBizActivity.getBusinessName(this)));
		findViewById(R.id.reg_diy_open).setOnClickListener(this);
		findViewById(R.id.reg_diy_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reg_diy_cancel) {
			finish();
			return;
		}
		ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
		// A missing config or a missing caller number stops here with a toast, before any request
		// is sent.
		if (info == null || !info.hasCaller()) {
			toast(R.string.reg_diy_no_caller);
			return;
		}
		HttpRequestSender.send(new SubmitTaskRequest(info.getCaller(), ringRegType), this, null, this);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestId) {
		// Toasts and dialogs are posted through runOnUiThread, whatever thread delivers the reply.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == null || !result.requestSuccess()) {
					toast(result != null ? result.getReturnDesc() : getString(R.string.reg_diy_failed));
					return;
				}
				final SubmitResultTipListener listener = new SubmitResultTipListener(
						RegisterDiyRingActivity.this, (SubmitColorringTaskResult) result);
				// The dialog is not cancelable, so OK, which calls onTipOk, is its only way out.
				new AlertDialog.Builder(RegisterDiyRingActivity.this)
						.setMessage(R.string.reg_diy_submitted)
						.setCancelable(false)
						.setPositiveButton(R.string.reg_diy_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onTipOk();
							}
						}).show();
			}
		});
	}

	@Override
	public void onHttpRequestError(int requestId, int errorCode, String description) {
		// An error becomes a null reply, so it takes the path of the generic failure toast.
		onHttpRequestCompleted(null, requestId);
	}

	/** submitcolorringtask：为号码提交开通任务，回复为 SubmitColorringTaskResult。 */
	static class SubmitTaskRequest extends ProtocolRequest {
		private String mCaller;
		private String mRingRegType;

		SubmitTaskRequest(String caller, int ringRegType) {
			super("submitcolorringtask", 117, SubmitColorringTaskResult.class);
			mCaller = caller;
			// The type is sent as a decimal string; for example, 3 becomes "3".
			mRingRegType = String.valueOf(ringRegType);
		}
	}
}
