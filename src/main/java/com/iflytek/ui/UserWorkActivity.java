/*
 * Sets the title from the "type" extra, which defaults to 2, and attaches UserWorkFragment to the
 * content view.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.fragment.UserWorkFragment;

/**
 * 我的铃声：extra "type" 2 为下载到铃声目录的本地铃声；3（"isme"、"isstorepage"）为收藏的铃声。
 * 列表与其操作在 UserWorkFragment。
 */
public class UserWorkActivity extends CustomBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getIntExtra("type", 2) == 2 ? R.string.mypage_local_ring : R.string.user_work_store_title);
		// Skipped on recreation, because the fragment manager restores the earlier fragment;
		// adding it again would stack two lists.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new UserWorkFragment()).commit();
		}
	}
}
