/*
 * Lists the member privileges and offers one button, which starts order type 2 with confirmation
 * and no ring details. Only a successful DIY opening has an effect here: a toast, then the page
 * closes. All the other OpenRingListener callbacks are empty.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.control.dialog.OpenRingListener;
import com.iflytek.control.dialog.VipDescAdapter;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.ui.bussness.RingOrderService;

/**
 * 开通DIY彩铃会员（收费业务）：列出会员特权（VipDescAdapter）并说明资费，用户确认后经 RingOrderService
 * 发送 openring（类型 2）；未付费时提示服务器的说明。
 */
public class UpgradeDiyringLvZuanActivity extends CustomBaseActivity implements View.OnClickListener, OpenRingListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_diyring_page);
		((ListView) findViewById(R.id.upgrade_diyring_list)).setAdapter(new VipDescAdapter(this));
		findViewById(R.id.upgrade_diyring_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Type 2 means DIY. confirm is true and no AudioEventListener is passed, so
		// RingOrderService shows its plain confirm dialog and sends the order itself after OK.
		RingOrderService.orderRing(this, 2, null, null, null, null, true, this, null);
	}

	/**
	 * Cancel, errors and the colour-ring callbacks all leave the page open; only this one closes
	 * it.
	 */
	@Override
	public void onOpenDiyRingSuccess(int type) {
		Toast.makeText(this, R.string.diy_vip_success, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onOpenDiyRingEnter(int type) {
	}

	@Override
	public void onOpenDiyRingClickOK(int type) {
	}

	@Override
	public void onOpenDiyRingClickCancel(int type) {
	}

	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int type) {
	}

	@Override
	public void onOpenRingSuccess() {
	}

	@Override
	public void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int type) {
	}
}
