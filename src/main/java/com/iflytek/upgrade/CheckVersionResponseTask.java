package com.iflytek.upgrade;

import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.update.CheckVersionResult;

class CheckVersionResponseTask implements Runnable {
		final int resultCode;
		final BaseResult result;
		final UpdateChecker owner;
		CheckVersionResponseTask(UpdateChecker checker,
				int resultCode, BaseResult result) {
			owner = checker;
			this.resultCode = resultCode;
			this.result = result;
		}
		
		@Override
		public void run() {
			owner.dismissLoadingDialog();
			if (resultCode == 101) {
				if (result.requestSuccess()) {
					owner.showUpdateDialog((CheckVersionResult) result, true);
				} else {
					Toast.makeText(owner.context, result.getReturnDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == 164) {
				if (result.requestSuccess()) {
					owner.showUpdateDialog((CheckVersionResult) result, true);
					
				} else {
					Toast.makeText(owner.context, result.getReturnDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
