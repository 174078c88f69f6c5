/*
 * Lists the device's music tracks from the media store and opens an editor for the one the user
 * taps. onCreateView wires the list, side bar and search box, then runs scan() on a new thread and
 * posts its result to the main thread through ScanResultRunnable. Search text goes to an
 * AudioInfoFilter built over mTotalAudioInfos, and each result it reports replaces the contents of
 * mAudioInfos on the main thread. A tap starts LoadSoundFileThread, and mHandler then closes the
 * wait dialog and, for message 100003, stacks a LocalMusicEditFragment on top.
 */
package com.iflytek.ui.create;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.SideBar;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.AudioInfoFilter;
import com.iflytek.ui.helper.FilterCallback;
import com.iflytek.utility.AudioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 制作页：列出扫描到的本地音乐（搜索框按名称或路径筛选），选中一首后读入帧表并打开编辑页。
 */
public class LocalMusicFragment extends CreateWorkBaseFragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, SideBar.OnLetterChangedListener, FilterCallback, TextWatcher {

	/**
	 * Tracked so that onScroll shows the letter overlay only while a scroll is in progress, not
	 * for scroll callbacks fired by layout while the list is idle.
	 */
	int mScrollState = SCROLL_STATE_IDLE;
	View mTxtOverlay;
	ListView mListView;
	/**
	 * Read by mHandler on the main thread when the editor opens; volatile makes a write from
	 * another thread visible there.
	 */
	volatile CheapSoundFile mSoundFile;
	/**
	 * The rows on screen. The adapter, clicks, the overlay and the side bar all index into this
	 * list, so change it on the main thread and then call updateView.
	 */
	final List mAudioInfos = new ArrayList();
	/**
	 * The filter holds this same list instance from onCreateView, so it has to be refilled in
	 * place rather than reassigned.
	 */
	final List mTotalAudioInfos = new ArrayList();
	/**
	 * The row last tapped; mHandler takes the path and name for the editor from it.
	 */
	private AudioInfo mSelected;
	private AudioInfoFilter mFilter;
	private final BaseAdapter mAdapter = new MusicAdapter();

	/**
	 * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
	 * fragment. The wait dialog is dismissed for every message, whatever its code.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			// isAdded guards against committing a child transaction once the fragment has left its
			// activity.
			if (msg.what == 100003 && mSelected != null && isAdded()) {
				LocalMusicEditFragment edit = new LocalMusicEditFragment();
				edit.setSoundFile(mSoundFile, mSelected.mPath, mSelected.mName);
				// 编辑页放在本页之上（子Fragment），随本页一起在首页标签间隐藏和显示
				getChildFragmentManager().beginTransaction().add(R.id.create_local_music_root, edit).addToBackStack(null).commit();
			} else if (msg.what == 100002) {
				// Any code other than these two only closes the dialog.
				toast("读取音频文件失败");
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.create_local_music, container, false);
		mTxtOverlay = root.findViewById(R.id.create_letter_overlay);
		mListView = (ListView) root.findViewById(R.id.create_music_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		SideBar sideBar = (SideBar) root.findViewById(R.id.create_side_bar);
		sideBar.setHintView(mTxtOverlay);
		sideBar.setOnLetterChangedListener(this);
		// The cast holds because the field is created as an ArrayList.
		mFilter = new AudioInfoFilter((ArrayList) mTotalAudioInfos, this);
		((EditText) root.findViewById(R.id.create_music_search)).addTextChangedListener(this);
		// The media query can block, so it runs off the main thread while the wait dialog is
		// shown.
		showWaitDialog();
		new Thread() {
			@Override
			public void run() {
				mUiHandler.post(new ScanResultRunnable(LocalMusicFragment.this, scan()));
			}
		}.start();
		return root;
	}

	/**
	 * Returns one AudioInfo per row with IS_MUSIC non-zero, ordered by title, and built from
	 * ContentValues keyed by the DATA and TITLE column names. If the query throws, it returns
	 * whatever was read before the exception, possibly an empty list.
	 */
	private ArrayList scan() {
		ArrayList list = new ArrayList();
		Cursor c = null;
		try {
			c = mActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE },
					MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.MediaColumns.TITLE);
			// A null cursor from the query ends the loop and yields an empty list.
			while (c != null && c.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, c.getString(0));
				values.put(MediaStore.MediaColumns.TITLE, c.getString(1));
				list.add(new AudioInfo(values));
			}
		} catch (RuntimeException e) {
			// 无权限读媒体库时当作没有扫描到
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	void updateView() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit starts a new filter pass with the whole current text.
		mFilter.requestFilter(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** 筛选的结果（搜索框为空时是全部歌曲）换到列表上。 */
	@Override
	public void onFilterResult(final List results) {
		// Posted so that clearing and refilling the list and notifying the adapter all happen on
		// the main thread, where the adapter reads mAudioInfos.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				mAudioInfos.clear();
				mAudioInfos.addAll(results);
				updateView();
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Stops the filter before the views it reports to go away.
		mFilter.quit();
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position refers to the filtered list, not the full scan.
		mSelected = (AudioInfo) mAudioInfos.get(position);
		showWaitDialog();
		new LoadSoundFileThread(this, mSelected.mPath).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			// The overlay stays up for 1.5 s after scrolling stops.
			mUiHandler.postDelayed(new HideOverlayRunnable(this), 1500);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The bounds check skips positions past the current list, such as a header or a list that
		// has just shrunk.
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem < mAudioInfos.size()) {
			String name = ((AudioInfo) mAudioInfos.get(firstVisibleItem)).mName;
			((TextView) mTxtOverlay).setText(name == null || name.length() == 0 ? "#" : name.substring(0, 1));
			mTxtOverlay.setVisibility(View.VISIBLE);
		}
	}

	/** The first song whose name starts with the letter ("#": with no Latin letter) comes to the top. */
	@Override
	public void onLetterChanged(String letter) {
		// A linear search: "abc" gives 'A' and matches "A", while a name starting with a digit or
		// a Chinese character maps to '#'. If nothing matches, the list does not move. The letter
		// must be non-empty.
		for (int i = 0; i < mAudioInfos.size(); i++) {
			String name = ((AudioInfo) mAudioInfos.get(i)).mName;
			char first = name == null || name.length() == 0 ? '#' : Character.toUpperCase(name.charAt(0));
			if (letter.charAt(0) == (first >= 'A' && first <= 'Z' ? first : '#')) {
				mListView.setSelection(i);
				return;
			}
		}
	}

	/**
	 * Reads mAudioInfos directly, so each row's id is its position in the filtered list.
	 */
	private class MusicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mAudioInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mAudioInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// Rows use the view-holder pattern: a new row stores its holder as the view's tag, and
			// a recycled row gets it back from there.
			if (convertView == null) {
				holder = new ItemHolder();
				holder.itemView = LayoutInflater.from(mActivity).inflate(R.layout.create_music_item, parent, false);
				holder.label = (TextView) holder.itemView.findViewById(R.id.create_music_name);
				holder.itemView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.label.setText(((AudioInfo) mAudioInfos.get(position)).mName);
			return holder.itemView;
		}
	}
}
