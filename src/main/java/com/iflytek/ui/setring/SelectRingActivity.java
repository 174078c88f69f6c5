/*
 * mItems lists the ring-folder files first (none for type 0), then appends the server's
 * recommended rings when they arrive. A null id marks an item as local. mPlayIndex and
 * mDownloadIndex are positions in that list, and the adapter mirrors both. A download saves the
 * item at mDownloadIndex into the ring folder. Its listener callbacks are moved to the UI thread,
 * and completion either sets the ring or, for type 0, opens the local-ring dialog on the
 * downloaded file. A local broadcast of player state changes redraws the rows.
 */
package com.iflytek.ui.setring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.dialog.RingOptionsDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.WorkSaveCallback;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.DownloadListener;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.ui.CustomBaseActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHolder;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.OnPlayItemListener;
import com.iflytek.ui.viewentity.adapter.RingResListAdapter;
import com.iflytek.utility.RingSetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择铃声：extra "type" 0 彩铃，1 来电，2 闹钟，3 短信，4 卡2来电，5 卡2短信。本地类型列出铃声目录里的铃声和
 * 服务器推荐的铃声（Download2SetDIYRingCategoryID），可先试听；“设置”经 RingSetHelper 设置（服务器的铃声先下载到
 * 铃声目录），成功时以 RESULT_OK 返回。彩铃（0）只列服务器的铃声，“设置”打开铃声的操作面板，作品保存后返回 RESULT_OK；
 * 面板的来电、闹钟、短信先把铃声下载到铃声目录，再弹出本地铃声的设置框。
 */
public class SelectRingActivity extends CustomBaseActivity implements OnPlayItemListener,
		HttpResponseListener, DownloadListener, WorkSaveCallback {

	/**
	 * From the "type" extra, defaulting to 1 when it is absent.
	 */
	private int mType;
	/** The colour ring's options panel (type 0). */
	private RingOptionsDialog mRingOptionsDlg;
	/**
	 * Adapter positions index this list. Local files come first and server items are appended
	 * after them.
	 */
	private final List<QueryRingResListResult.RingResItem> mItems = new ArrayList<QueryRingResListResult.RingResItem>();
	private RingResListAdapter mAdapter;
	private TextView mTip;
	private PlayableItem mPlayItem;
	/**
	 * Position of the row being previewed, or -1 when none is.
	 */
	private int mPlayIndex = -1;
	/**
	 * Position of the row whose ring is being downloaded or offered. It is read again when the
	 * download completes, so it must stay valid until then.
	 */
	private int mDownloadIndex = -1;
	private WebMusicItem mMusicItem;
	private DownloadTask mDownloadTask;

	/**
	 * Redraws the rows when the player's state changes, so the play marks follow the service.
	 */
	private final BroadcastReceiver mPlayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_list_page);
		mType = getIntent().getIntExtra("type", 1);
		// Type 0 skips the folder. listFiles gives null when the path is not a readable directory,
		// which the loop condition guards against.
		File[] files = mType == 0 ? null : new File(StoragePaths.getInstance().getRingPath()).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Subdirectories are skipped.
			if (files[i].isFile()) {
				QueryRingResListResult.RingResItem item = new QueryRingResListResult.RingResItem();
				item.mTitle = MineTabFragment.formatDiaplayName(files[i].getName(), files[i].getAbsolutePath());
				// A local item keeps its absolute path as its audio URL and has no id, which is
				// what isLocal relies on.
				item.mAudioUrl = files[i].getAbsolutePath();
				mItems.add(item);
			}
		}
		mTip = (TextView) findViewById(R.id.mine_page_tip);
		ListView list = (ListView) findViewById(R.id.mine_page_list);
		mAdapter = new RingResListAdapter(this, mItems, this, 0, mType, list);
		list.setAdapter(mAdapter);
		// Shown before the server answers, so with no local rings the empty text appears first.
		showTip();
		QueryRingResListRequest request = new QueryRingResListRequest("0");
		request.setCategoryId("Download2SetDIYRingCategoryID");
		// Answered in onHttpRequestCompleted, where the server's rings are appended after the
		// local ones.
		HttpRequestSender.send(request, this, null, this);
		// Unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mPlayReceiver,
				new IntentFilter(PlayerService.ACTION_PLAY_STATE_CHANGED));
	}

	private void showTip() {
		mTip.setText(mItems.isEmpty() ? R.string.select_ring_empty : R.string.select_ring_tip);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A failed request leaves only the local rings listed.
				if (result != null && result.requestSuccess()
						&& ((QueryRingResListResult) result).getRingResList() != null) {
					mItems.addAll(((QueryRingResListResult) result).getRingResList());
					showTip();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int requestId, int errorCode, String description) {
	}

	private static boolean isLocal(QueryRingResListResult.RingResItem item) {
		return item.getId() == null;
	}

	/** Previews the ring, or stops its preview while it plays. */
	@Override
	public void onPlayItem(int position, int listType) {
		PlayerService service = MyApplication.getInstance().ensurePlayerService();
		if (service == null) {
			return;
		}
		// A second tap on the row that is playing stops the preview. A tap on any other row starts
		// that row's ring instead.
		if (mPlayItem != null && service.getCurrentItem() == mPlayItem && PlayerHolder.isPlaying() && mPlayIndex == position) {
			service.stop();
			mPlayIndex = -1;
			mAdapter.setPlayIndex(-1);
			return;
		}
		QueryRingResListResult.RingResItem item = mItems.get(position);
		mPlayItem = isLocal(item) ? new LocalMusicItem(item.getAudioUrl())
				: new UrlItem(FreeFlowHelper.replaceHost(this, item.getAudioUrl()), this);
		service.play(mPlayItem);
		mPlayIndex = position;
		mAdapter.setPlayIndex(position);
	}

	@Override
	public void onClickItem(int position, int listType) {
		onPlayItem(position, listType);
	}

	/** A ring of the ring folder is set at once; one of the server's is downloaded there first. */
	@Override
	public void onSetItem(int position, int listType) {
		QueryRingResListResult.RingResItem item = mItems.get(position);
		if (mType == 0) {// 彩铃：铃声的操作面板上传、查询业务并保存作品
			// Stored so that startDownload, reached through onNeedDownload, takes this same ring.
			mDownloadIndex = position;
			mRingOptionsDlg = new RingOptionsDialog(this, null, 0, item.getAudioUrl(), item.getId(), item.getTitle(),
					null, item.getTitle(), item.getTitle(), new Handler(), null, this, false, null);
			mRingOptionsDlg.showDialog();
			return;
		}
		if (isLocal(item)) {
			setRing(item.getAudioUrl(), item.getTitle());
			return;
		}
		mDownloadIndex = position;
		startDownload();
	}

	/** The order pages that the options panel opened answer here. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mRingOptionsDlg != null) {
			// The panel handles the order pages' answers itself.
			mRingOptionsDlg.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The panel's phone, alarm and SMS buttons download the ring, then offer it as the search results do. */
	@Override
	public void onNeedDownload(String audioUrl) {
		// The download takes the item at mDownloadIndex, which was set when the panel opened.
		mRingOptionsDlg.dismissDialog();
		startDownload();
	}

	/** The ring is saved as the caller's colour ring: the Mine tab asks for it again. */
	@Override
	public void onWorkSaveAndSetSucess(String workNo, String audioUrl) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClickDownloadCtl(int position, int listType) {
		// Toggles the download. A running one is cancelled with its listener detached first, so no
		// late callback touches the rows. The row's state is set to 2.
		if (mDownloadTask != null) {
			mDownloadTask.setListener(null);
			mDownloadTask.cancel();
			mDownloadTask = null;
			mAdapter.setDownloading(position, 2);
		} else {
			startDownload();
		}
	}

	private void startDownload() {
		// Requires mDownloadIndex to point at a row, which onSetItem sets before any download.
		QueryRingResListResult.RingResItem item = mItems.get(mDownloadIndex);
		mMusicItem = TaoRingTabFragment.createDownloadItem(this, item);
		// Makes sure the ring folder exists before DownloadTask writes into it.
		StoragePaths.getInstance().ensureRingDir();
		mAdapter.resetDownloadProgress();
		mAdapter.setDownloading(mDownloadIndex, 1);
		// The file lands in the ring path. onDownloadCompleted rebuilds its path from the same
		// folder and mMusicItem's file name.
		mDownloadTask = new DownloadTask(mMusicItem, this, StoragePaths.getInstance().getRingPath(), false);
		mDownloadTask.setListener(this);
		mDownloadTask.execute();
	}

	private void setRing(String path, String name) {
		int result;
		// Reached only for non-zero types. Any value other than 2 to 5, including 1, sets the
		// phone ring.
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
		// Only success closes the page. Any other result leaves it open.
		if (result == RingSetHelper.RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onDownloadStarted(WebMusicItem item) {
	}

	@Override
	public void onProgressMax() {
	}

	@Override
	public void onProgress(final WebMusicItem item) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The adapter is updated on the UI thread with bytes received against the file's
				// full length.
				mAdapter.updateDownloadProgress(item.getCurrentDownloadingSize(), item.getFileLength());
			}
		});
	}

	@Override
	public void onDownloadCompleted() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cleared so the next download-control click starts a fresh download rather than
				// cancelling.
				mDownloadTask = null;
				mAdapter.setDownloading(-1, 0);
				QueryRingResListResult.RingResItem item = mItems.get(mDownloadIndex);
				String path = StoragePaths.getInstance().getRingPath() + mMusicItem.getFileName();
				if (mType == 0) {
					// For the colour ring, the downloaded file is offered through the local-ring
					// dialog instead of being set directly.
					new SetLocalRingDialog(SelectRingActivity.this, null, 102, item, item.getId(), item.getType(), path,
							mMusicItem.getFileName(), null, null).showDialog();
				} else {
					setRing(path, item.getTitle());
				}
			}
		});
	}

	@Override
	public void onError(boolean major) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On failure the task is cleared and the rows are reset, so the user can retry
				// from the row.
				mDownloadTask = null;
				mAdapter.setDownloading(-1, 0);
				Toast.makeText(SelectRingActivity.this, R.string.set_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onSdcardInvalid() {
		// A missing card and a full card are both handled as a download error.
		onError(true);
	}

	@Override
	public void onSdcardSpaceError() {
		onError(true);
	}

	@Override
	protected void onDestroy() {
		// The download listener is detached before cancelling, so no callback reaches this
		// destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlayReceiver);
		if (mDownloadTask != null) {
			mDownloadTask.setListener(null);
			mDownloadTask.cancel();
		}
		super.onDestroy();
	}
}
