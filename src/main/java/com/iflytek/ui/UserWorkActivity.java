package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的铃声：extra "type" 2 为下载到铃声目录的本地铃声；3（"isme"、"isstorepage"）为收藏的铃声，
 * 协议里没有查询收藏的请求，只显示空页提示。
 */
public class UserWorkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_list_page);
		int type = getIntent().getIntExtra("type", 2);
		List<String> names = new ArrayList<String>();
		if (type == 2) {
			File[] files = new File(StoragePaths.getInstance().getRingPath()).listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						names.add(MineTabFragment.formatDiaplayName(f.getName(), f.getAbsolutePath()));
					}
				}
			}
		}
		setTitle(type == 2 ? R.string.mypage_local_ring : R.string.user_work_store_title);
		TextView tip = (TextView) findViewById(R.id.mine_page_tip);
		if (names.isEmpty()) {
			tip.setText(type == 2 ? R.string.user_work_local_empty : R.string.user_work_store_empty);
		}
		ListView list = (ListView) findViewById(R.id.mine_page_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
