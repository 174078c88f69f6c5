/*
 * Binds ring resources to rows that show a name with a type badge, the singer and description, a
 * play button and an expandable download area. Taps are routed to an OnPlayItemListener through
 * four listener classes, each carrying the row position and this adapter's listType. Play and
 * download state come from the inherited fields mPlayIndex, mDownLoadingIndex and
 * mDownLoadingState. Only the playing row's button reflects the player service state, and only the
 * downloading row shows its download area. updateDownloadProgress writes progress straight into
 * the visible row's holder instead of rebinding the list.
 */
package com.iflytek.ui.viewentity.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.helper.PlayerHolder;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.viewentity.OnPlayItemListener;
import com.iflytek.ui.viewentity.SupportPlayerViewAdapter;
import com.iflytek.utility.TextLayoutUtils;

import java.util.List;

public class RingResListAdapter extends SupportPlayerViewAdapter {

	private List items;
	private Context context;

	private int defaultPosition = -1;
	
	/**
	 * These two fields are package-private so the click listener classes can read them.
	 */
	OnPlayItemListener playItemListener;
	int listType;
	private int progress;
	private int max;
	
	/**
	 * With value 0, rows get a badge from getItemType; any other value always yields type 0.
	 */
	private int ringType = 0;
	
	private int itemLayoutId = R.layout.set_ringtone_item2;
	
	private ListView listView;
	
	/**
	 * Returns the running SDK level, or 0 if reading it throws NumberFormatException.
	 */
	public static int getSdkVersion() {
		int sv = 0;
		try {
			sv = Build.VERSION.SDK_INT;
		} catch (NumberFormatException nfe) {
		}
		return sv;
	}
	
	public RingResListAdapter(Context context, List items,
			OnPlayItemListener listener, int listType, int ringType, ListView listView) {
		this.context = context;
		this.items = items;
		playItemListener = listener;
		this.listType = listType;
		this.ringType = ringType;
		this.listView = listView;
	}

	// 0: plain item, 1: cool ring, 2: colour ring can be set
	private int getItemType(QueryRingResListResult.RingResItem itemInfo) {
		// The cool-ring check comes first, so an item that is both a cool ring and a settable
		// colour ring gets type 1.
		int itemType = 0;
		if (this.ringType == 0) {
			if (itemInfo.isCoolRingRes()) {
				itemType = 1;
			} else if (canSetColorRing(itemInfo)) {
				itemType = 2;
			}
		}
		
		return itemType;
	}

	public static View getChildViewAt(int pos, ListView listView) {
		// Converts an adapter position into an index among the visible children. For example, with
		// first visible position 5 and 1 header, position 7 gives 7 - (5 - 1) = 3. A position that
		// is off screen yields null from getChildAt.
		final int index = pos - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
		return listView.getChildAt(index);
    }

	
	private String trimAppSuffix(String pathName) {
		if (TextLayoutUtils.isBlank(pathName)) {
			return "";
		}
		// Cuts the title at the first "_" plus app name, dropping everything after it. For
		// example, with app name X, "Song_X_v2" becomes "Song". Blank or null input gives "".
		String subFix = "_" + this.context.getString(R.string.app_name);
		if (pathName.contains(subFix)) {
			return pathName.substring(0, pathName.indexOf(subFix));
		}
		return pathName;
	}

	private void showDownloadControl(RingItemHolder holder, int pos) {
		// On API 14 and above the area opens with an ExpandAnimation. Older versions just zero its
		// bottom margin before it is made visible.
		if (getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ExpandAnimation ctrlAni = new ExpandAnimation(
					holder.downloadLayout, 250);			
			holder.downloadParent.startAnimation(ctrlAni);
		} else {
			LinearLayout.LayoutParams ctrlParams = (LinearLayout.LayoutParams) holder.downloadParent
					.getLayoutParams();
			ctrlParams.bottomMargin = 0;
		}

		holder.downloadParent.setVisibility(View.VISIBLE);

		// Download state 1 shows the pause icon; any other state shows the start icon.
		if (mDownLoadingState == 1) {
			holder.downloadControl
					.setImageResource(R.drawable.btn_download_control_pause);
		} else {
			holder.downloadControl
					.setImageResource(R.drawable.btn_download_control_start);
		}
	}

	private void resetDownloadView(RingItemHolder holder, int pos) {
		if (getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Within the API 14 branch, the row at mDownLoadingIndex collapses with an animation
			// and other rows are hidden at once.
			if (pos == mDownLoadingIndex) {
				CollapseAnimation collapseAnim = new CollapseAnimation(
						holder.downloadLayout, 250);
				holder.downloadParent.startAnimation(collapseAnim);
			} else {
				holder.downloadParent.setVisibility(View.GONE);
			}
		} else {
			holder.downloadParent.setVisibility(View.GONE);
		}

		// Progress is reset to 0 of 100 so a recycled row does not show another row's download.
		holder.progressBar.setMax(100);
		holder.progressBar.setProgress(0);
		holder.progressText.setText(ProgressFormatter.formatProgress(0, 100));

		holder.downloadControl
				.setImageResource(R.drawable.btn_download_control_start);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position, not the ring item.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	private boolean canSetColorRing(QueryRingResListResult.RingResItem item) {
    	// The operator code is read only when config info exists and the user is logged in;
    	// otherwise 0 is passed to isCanSetColorRing.
    	ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
    	int uoperator = 0;
    	if(info != null && info.isLogin()) {
    		uoperator = info.getOperator();
    	}
    	
    	return item != null && item.isCanSetColorRing(uoperator);
    }
	
	/**
	 * Zeroing progress lets the next updateDownloadProgress call be accepted even with a zero
	 * size.
	 */
	public void resetDownloadProgress() {
		this.progress = 0;
		this.max = 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		RingItemHolder holder;
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(itemLayoutId, null);
			holder = new RingItemHolder();

			holder.itemLayout = view.findViewById(R.id.item_layout);
			holder.nameText = (MultiLineTextView) view
					.findViewById(R.id.ring_name);
			holder.playButton = (PlayButton) view.findViewById(R.id.play_ctrl);
			holder.selectText = (TextView) view.findViewById(R.id.select);
			holder.singerText = (TextView) view.findViewById(R.id.ringitem_singer);
			holder.downloadParent = view
					.findViewById(R.id.work_download_layout_parent);
			holder.downloadLayout = view
					.findViewById(R.id.work_download_layout);
			holder.progressLayout = view
					.findViewById(R.id.work_downloadprogress_layout);
			holder.downloadControl = (ImageView) view
					.findViewById(R.id.work_download_control);
			holder.progressText = (TextView) view
					.findViewById(R.id.work_download_progress_text);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.work_download_progressdlg_pb);

			view.setTag(holder);
		} else {
			holder = (RingItemHolder) view.getTag();
		}
		// The play button icons are reset on each bind because the view may be recycled from the
		// row that was playing.
		holder.playButton.setPauseBgImg(R.drawable.btn_play_stop);
		holder.playButton.setPlayStatusIcon(R.drawable.btn_play_start);
		
		final QueryRingResListResult.RingResItem item = (QueryRingResListResult.RingResItem) items
				.get(pos);
		
		holder.nameText.setTitleAndType(trimAppSuffix(item.getTitle()),
				getItemType(item));
		
		holder.singerText.setText(RingMenuListAdapter.joinSingerAndDesc(item.mSinger, item.mRingResDesc));
		// show progress
		boolean isPlaying = false, isLoading = false;
		// Only the row at mPlayIndex asks the player service for state; every other row shows the
		// start icon.
		if (this.mPlayIndex == pos) {
			PlayerService playerService = PlayerHolder
					.getPlayerServiceFor((Activity) context);
			if (playerService != null) {
				final PlayState playStatus = playerService.getPlayState();
				isPlaying = playStatus == PlayState.PLAYING;
				isLoading = playStatus == PlayState.PREPARE
						|| playStatus == PlayState.OPENING;

				// if is local ring
				isLoading = !(playerService.getCurrentItem() instanceof LocalMusicItem) && isLoading;
			}
		}
		if (isPlaying) {
			holder.playButton.setPlayStatusIcon(R.drawable.btn_play_stop);
			int proccessPercent = PlayerHolder
					.getPlayerServiceFor(null).getPlayProgress();
			holder.playButton.updateProgress(proccessPercent);
		} else if (isLoading) {
			holder.playButton.showLoading();
		} else {
			holder.playButton.setPlayStatusIcon(R.drawable.btn_play_start);
		}
		holder.playButton.setPauseBgImg(R.drawable.btn_play_stop);
		
		// New listeners are created on each bind and capture pos, so a recycled view reports its
		// current position.
		holder.playButton.setOnClickListener(new PlayItemClickListener(this, pos));
		
		holder.selectText.setOnClickListener(new SetItemClickListener(this, pos));
		
		holder.downloadControl.setOnClickListener(new DownloadControlClickListener(this, pos));
		
		view.setOnClickListener(new ItemClickListener(this, pos));
		
		if (pos == mDownLoadingIndex) {
			showDownloadControl(holder, pos);
		} else {
			resetDownloadView(holder, pos);
		}
		
		return view;
	}
	
	//更新下载进度
	@Override
	public void updateDownloadProgress(int downloadSize, int fileSize) {
		// An update is accepted when the size is positive or no progress has been recorded yet.
		// For example, after progress 400, an update of (0, 1000) is dropped; after
		// resetDownloadProgress it is accepted.
		if(downloadSize > 0 || this.progress <= 0) {
			this.progress = downloadSize;
			this.max = fileSize;
			
			if(mDownLoadingIndex >= 0) {
				// If the downloading row is off screen, getChildViewAt returns null and only the
				// stored values change.
				View downloadItemView = getChildViewAt(mDownLoadingIndex, this.listView);
				if(downloadItemView != null) {
					RingItemHolder tag = (RingItemHolder)downloadItemView.getTag();
					if(tag != null) {
						tag.progressText.setText(ProgressFormatter.formatProgress(this.progress, this.max));
						
						tag.progressBar.setMax(fileSize);
						tag.progressBar.setProgress(downloadSize);
					}
				}
			}
		}
	}
}
