/*
 * Shows a web page titled "常见问题", whose URL is the usually_qustion string resource, through the
 * WebViewEntity returned by initViewEntity. onCreate hides the right-hand buttons, and onResume
 * and onPause pair page start and page end calls.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;

public class ReadColorringRuleActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		String url = getResources().getString(R.string.usually_qustion);
		return new WebViewEntity(this,getApplication(),this,url,"常见问题");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideRightBtns();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}
}
