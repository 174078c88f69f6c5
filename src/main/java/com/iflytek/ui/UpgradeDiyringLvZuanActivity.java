package com.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.dialog.OpenRingListener;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.ui.bussness.RingOrderService;

/**
 * 开通DIY彩铃会员（收费业务）：说明资费，用户确认后经 RingOrderService 发送 openring（类型 2）。
 * 开通成功后发出 "diy_status_changed" 广播，“我的”页据此重新查询DIY状态。
 */
public class UpgradeDiyringLvZuanActivity extends Activity implements View.OnClickListener, OpenRingListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_list_page);
		((TextView) findViewById(R.id.mine_page_tip)).setText(R.string.diy_vip_desc);
		findViewById(R.id.mine_page_list).setVisibility(View.GONE);
		Button open = (Button) findViewById(R.id.mine_page_btn);
		open.setText(R.string.diy_vip_open);
		open.setVisibility(View.VISIBLE);
		open.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		RingOrderService.orderRing(this, 2, null, null, null, null, true, this, null);
	}

	@Override
	public void onOpenDiyRingSuccess(int type) {
		Toast.makeText(this, R.string.diy_vip_success, Toast.LENGTH_SHORT).show();
		sendBroadcast(new Intent("diy_status_changed").setPackage(getPackageName()));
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
