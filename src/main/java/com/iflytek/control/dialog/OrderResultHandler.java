package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.ui.BackgroundQueryManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.RegisterDiyRingActivity;

/**
 * The business pages that the ring panel opens, for request 1003, and their results: once the
 * business page (OpenBizActivity) has opened the business, the colour-ring task is submitted
 * (RegisterDiyRingActivity); the submitted task (data_submit) is kept for the background service,
 * which polls its status, and the panel goes on.
 */
class OrderResultHandler implements ResultHandler {

	private final RingOptionsDialog dialog;
	private int type;
	private String ringName;

	OrderResultHandler(RingOptionsDialog dialog) {
		this.dialog = dialog;
	}

	void showPage(Class<? extends Activity> page, int type, String ringName) {
		this.type = type;
		this.ringName = ringName;
		Intent intent = new Intent(dialog.activity, page).putExtra("tag_ring_reg_type", type)
				.putExtra("tag_name", ringName);
		if (dialog.fragment != null) {
			dialog.fragment.startActivityForResult(intent, 1003, R.anim.push_left_in, R.anim.push_right_out);
		} else {
			dialog.activity.startActivityForResult(intent, 1003);
		}
	}

	@Override
	public void handleActivityResult(int resultCode, int requestCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		SubmitColorringTaskResult result = data == null ? null
				: (SubmitColorringTaskResult) data.getSerializableExtra("data_submit");
		if (result == null) {
			showPage(RegisterDiyRingActivity.class, type, ringName);
			return;
		}
		CacheForEverHelper.save(result);
		dialog.activity.startService(new Intent(dialog.activity, KuRingManagerService.class)
				.setAction(BackgroundQueryManager.ACTION_START_QUERY_TASK_STATUS));
		int regType = data.getIntExtra("tag_ring_reg_type", type);
		if (regType == 1) {
			dialog.onOpenRingTaskSuccess(result, regType);
		} else {
			dialog.onOpenDiyRingTaskSuccess(result, regType);
		}
	}
}
