package com.iflytek.ui.setring;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.RingSetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择铃声：extra "type" 0 彩铃，1 来电，2 闹钟，3 短信，4 卡2来电，5 卡2短信。本地类型列出铃声目录里的铃声，
 * 点选后经 RingSetHelper 设置，成功时以 RESULT_OK 返回。彩铃要经铃声列表的设置流程，这里只作提示。
 */
public class SelectRingActivity extends Activity implements AdapterView.OnItemClickListener {

	private int mType;
	private final List<File> mFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_list_page);
		mType = getIntent().getIntExtra("type", 1);
		List<String> names = new ArrayList<String>();
		File[] files = mType == 0 ? null : new File(StoragePaths.getInstance().getRingPath()).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					mFiles.add(f);
					names.add(MineTabFragment.formatDiaplayName(f.getName(), f.getAbsolutePath()));
				}
			}
		}
		TextView tip = (TextView) findViewById(R.id.mine_page_tip);
		tip.setText(mType == 0 ? R.string.select_ring_colorring_tip
				: names.isEmpty() ? R.string.select_ring_empty : R.string.select_ring_tip);
		ListView list = (ListView) findViewById(R.id.mine_page_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = mFiles.get(position);
		String path = f.getAbsolutePath();
		String name = MineTabFragment.formatDiaplayName(f.getName(), path);
		int result;
		switch (mType) {
		case 2:
			result = RingSetHelper.setAlarmRing(this, path, name, 0, true);
			break;
		case 3:
			result = RingSetHelper.setSmsRing(this, path, name, 0, true);
			break;
		case 4:
			result = RingSetHelper.setSecondPhoneRing(this, path, name, 0, true);
			break;
		case 5:
			result = RingSetHelper.setSecondSmsRing(this, path, name, 0, true);
			break;
		default:
			result = RingSetHelper.setPhoneRing(this, path, name, 0, true);
			break;
		}
		if (result == RingSetHelper.RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
