/*
 * Runs the search-result list: it requests pages of SearchRingAndSuitRequest, or first shows a
 * page handed in, and appends each page to mRings, which the adapter reads directly. mRequest is
 * non-null only while a page request runs and guards scroll, the tip tap and late results. Row
 * buttons come back through RingItemActionListener: play and stop go to the player service,
 * download runs one DownloadTask at a time whose callbacks move to the UI thread, and
 * set-colour-ring may first ask for a login or bind, then opens RingOptionsDialog. onDestroy
 * cancels the request, playback and download and unregisters the play-state receiver.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.dialog.OnRingSetListener;
import com.iflytek.control.dialog.LoginResultListener;
import com.iflytek.control.dialog.ResultListener;
import com.iflytek.control.dialog.RingOptionsDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.WorkSaveCallback;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.DownloadListener;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlItem;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHolder;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.viewentity.adapter.OpenningCategoryProvider;
import com.iflytek.ui.viewentity.adapter.RingItemActionListener;
import com.iflytek.ui.viewentity.adapter.RingMenuListAdapter;
import com.iflytek.utility.AudioUtils;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.RingSetHelper;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rings that a search finds, page by page (searchringandsuit): the next page loads when the
 * list is scrolled to its end. The rows are those of the browsing tab: a ring plays, a second tap
 * stops it; it downloads to keep or to set as a local ring, or is set as a colour ring. A voice
 * search hands in its first page, which shows without a request.
 */
public class SearchResultViewEntity extends BaseViewEntity implements HttpResponseListener,
        AbsListView.OnScrollListener, RingItemActionListener, OpenningCategoryProvider, DownloadListener,
        OnRingSetListener, WorkSaveCallback, LoginResultListener, ResultListener {

    /**
     * Sent as the page size of every page request.
     */
    private static final String PAGE_SIZE = "20";

    /**
     * Its keyword, singer and song fill every request; the same object is the adapter's category
     * tag.
     */
    private final SearchKey mSearchKey;
    private final SearchRingAndSuitResult mFirstPage;
    private final List<QueryRingResListResult.RingResItem> mRings = new ArrayList<QueryRingResListResult.RingResItem>();
    private RingMenuListAdapter mAdapter;
    private TextView mTipView;
    /**
     * Non-null exactly while a page request runs; cleared when it answers or is cancelled.
     */
    private HttpRequest mRequest;
    /**
     * Number of pages shown so far; the next request asks for mPageIndex + 1.
     */
    private int mPageIndex;
    private boolean mHasMore = true;
    /**
     * -1 when no row started by this list is playing.
     */
    private int mPlayingIndex = -1;
    private PlayableItem mPlayItem;
    private QueryRingResListResult.RingResItem mDownloadingItem;
    /**
     * True from the download button, so the file is only kept; false from set-local-ring, so the
     * set-ring dialog follows.
     */
    private boolean mOnlyDownload;
    private WebMusicItem mMusicItem;
    private RingOptionsDialog mRingOptionsDlg;
    /**
     * The ring whose options panel is open; onNeedDownload downloads this one.
     */
    private QueryRingResListResult.RingResItem mColorRingItem;
    /** The ring whose set-colour-ring waits for the login or bind that it asked for; null for none. */
    private QueryRingResListResult.RingResItem mLoginFor;
    private DownloadTask mDownloadTask;
    private final BroadcastReceiver mPlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every play-state broadcast redraws the rows so the play buttons follow the player.
            mAdapter.notifyDataSetChanged();
        }
    };

    public SearchResultViewEntity(Activity activity, Application application, BasePH20Activity host,
            SearchKey searchKey, int fromType, SearchRingAndSuitResult firstPage) {
        super(activity, application, host);
        mSearchKey = searchKey;
        mFirstPage = firstPage;
    }

    @Override
    protected View createView() {
        FrameLayout root = new FrameLayout(mActivity);
        ListView listView = new ListView(mActivity);
        // The adapter holds mRings itself, so adding to it and notifying shows new rows.
        mAdapter = new RingMenuListAdapter(mRings, mActivity, listView, this, this, mSearchKey, null);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);
        // Registered here once, because getView builds the view only once; onDestroy unregisters
        // it.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayReceiver,
                new IntentFilter(PlayerService.ACTION_PLAY_STATE_CHANGED));
        root.addView(listView);
        mTipView = new TextView(mActivity);
        mTipView.setGravity(Gravity.CENTER);
        mTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip retries after a failure: with page 1 failed, mPageIndex is still
                // 0, so page 1 is asked again.
                if (mRequest == null && mHasMore) {
                    requestPage(mPageIndex + 1);
                }
            }
        });
        root.addView(mTipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A page handed in shows at once and counts as page 1, so scrolling asks for page 2.
        if (mFirstPage != null) {
            showPage(mFirstPage);
        } else {
            requestPage(1);
        }
        return root;
    }

    @Override
    public String getTitle() {
        // A blank keyword, for example a search by singer and song only, falls back to the plain
        // title.
        if (TextLayoutUtils.isNotBlank(mSearchKey.mKeyWord)) {
            return mSearchKey.mKeyWord;
        }
        return mActivity.getString(R.string.search_result_title);
    }

    private void requestPage(int page) {
        SearchRingAndSuitRequest request = new SearchRingAndSuitRequest(mSearchKey.mKeyWord,
                mSearchKey.mSinger, mSearchKey.mSong);
        request.setPageIndex(String.valueOf(page));
        request.setPageSize(PAGE_SIZE);
        mTipView.setText(R.string.search_loading);
        mTipView.setVisibility(View.VISIBLE);
        // Storing the request marks a load as running until its answer or an error arrives.
        mRequest = HttpRequestSender.send(request, this, null, mActivity);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null mRequest means onDestroy cancelled it, so a late answer is dropped.
                if (mRequest == null) {
                    return;
                }
                mRequest = null;
                // An error arrives here with a null result, which fails the instanceof and shows
                // the failed tip; the tip stays visible so it can be tapped to retry.
                if (result instanceof SearchRingAndSuitResult && result.requestSuccess()) {
                    ((SearchResultActivity) mHost).setSearchResult((SearchRingAndSuitResult) result);
                    showPage((SearchRingAndSuitResult) result);
                } else {
                    mTipView.setText(R.string.search_failed);
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int requestId, int errorCode, String description) {
        // Errors share the completion path with a null result.
        onHttpRequestCompleted(null, requestId);
    }

    private void showPage(SearchRingAndSuitResult page) {
        // Example: after pages 1 and 2 have shown, mPageIndex is 2 and the next load asks for page
        // 3.
        mPageIndex++;
        // Once a page reports no more, neither scrolling nor the tip loads again.
        mHasMore = page.hasMore();
        if (page.getRingList() != null) {
            mRings.addAll(page.getRingList());
        }
        mAdapter.notifyDataSetChanged();
        // An empty first page leaves the no-result text showing; any row hides the tip.
        if (mRings.isEmpty()) {
            mTipView.setText(R.string.search_no_result);
        } else {
            mTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // Example: firstVisible 12, visibleCount 8, totalCount 20 gives 20 >= 20 and loads the
        // next page. mPageIndex > 0 keeps scrolling from retrying a failed first page; only the
        // tip does that.
        if (mRequest == null && mHasMore && mPageIndex > 0 && totalCount > 0
                && firstVisible + visibleCount >= totalCount) {
            requestPage(mPageIndex + 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public Object getOpenningCategoryTag() {
        // Returns the same object the adapter got as its tag, so the adapter's identity check lets
        // rows open.
        return mSearchKey;
    }

    @Override
    public void onClickOpen(RingMenuListAdapter adapter, int position, QueryRingResListResult.RingResItem item,
            Object categoryTag) {
        // Tapping the open row closes it unless a ring is playing, when it stays open. Example:
        // row 3 open, tap 3 while idle gives -1; while playing it stays 3.
        adapter.setSelectedPosition(adapter.getSelectedPosition() == position && !PlayerHolder.isPlaying()
                ? -1 : position);
    }

    @Override
    public void onClickPlay(RingMenuListAdapter adapter, int position, QueryRingResListResult.RingResItem item,
            Object categoryTag) {
        PlayerService player = MyApplication.getPlayerService();
        if (player == null) {
            return;
        }
        // A second tap on the row that is playing stops it; any other tap plays that row's audio
        // URL, with its host passed through FreeFlowHelper.
        if (position == mPlayingIndex && PlayerHolder.isPlaying()) {
            stopPlay();
        } else {
            mPlayItem = new UrlItem(FreeFlowHelper.replaceHost(mActivity, item.getAudioUrl()), mActivity);
            player.play(mPlayItem);
            mPlayingIndex = position;
            ((SearchResultActivity) mHost).analyseRingEvent(item, "2", 1);
        }
        // After a stop, mPlayItem is still the old item; the adapter shows the start icon because
        // the player no longer reports it as playing. A new row also resets the adapter's menu
        // mode to 0.
        adapter.setPlayingItem(mPlayItem);
        adapter.setPlayingPosition(position);
    }

    /**
     * Setting a colour ring is the carrier's paid business: it needs a login with a number, then the
     * ring's options panel opens, as on the browsing tab; also after the login or bind asked here.
     */
    @Override
    public void onClickSetColorRing(RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item, Object categoryTag) {
        // Stored before the checks so onSuccess can run this again with the same ring after the
        // login or bind.
        mLoginFor = item;
        if (!ConfigManager.getInstance().getConfigInfo().isLogin()) {
            BaseBLIVFragment.loginAtSetColorring(mActivity, this);
        } else if (!ConfigManager.getInstance().getConfigInfo().hasCaller()) {
            BaseBLIVFragment.bindCallerAtSetColorring(mActivity, this);
        } else {
            // Cleared before the panel opens so a later, unrelated login success does not reopen
            // it.
            mLoginFor = null;
            mColorRingItem = item;
            // Kept in a field so onActivityResult and onNeedDownload can reach the open panel.
            mRingOptionsDlg = new RingOptionsDialog(mActivity, null, 0, item.getAudioUrl(), item.getId(),
                    item.getTitle(), null, item.getTitle(), item.getTitle(), new Handler(), this, this, false, null);
            mRingOptionsDlg.showDialog();
        }
    }

    /** A login or bind went through: the set-colour-ring that asked for it goes on. */
    @Override
    public void onSuccess() {
        if (mLoginFor != null) {
            // Only the item is used on re-entry, so the 0 and null are placeholders. The login and
            // caller checks run again: a login without a number then asks for a bind.
            onClickSetColorRing(mAdapter, 0, mLoginFor, null);
        }
    }

    @Override
    public void onFailed(LoginResult result) {
        // The server's description shows when present, or else the generic login-failed text.
        mLoginFor = null;
        mHost.toast(result != null && result.getReturnDesc() != null ? result.getReturnDesc()
                : mActivity.getString(R.string.login_failed));
    }

    @Override
    public void onFailed() {
        mLoginFor = null;
    }

    @Override
    public void onCancel() {
        mLoginFor = null;
    }

    /** The order pages that the options panel opened answer here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing until a panel has been opened; the host has to forward its results here.
        if (mRingOptionsDlg != null) {
            mRingOptionsDlg.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The options panel's ring buttons download the ring as the row's download does. */
    @Override
    public void onNeedDownload(String audioUrl) {
        // download false makes the finished file open the set-local-ring dialog, as the row's
        // set-local-ring button does.
        mRingOptionsDlg.dismissDialog();
        onClickDownload(mAdapter, 0, mColorRingItem, null, false);
    }

    @Override
    public void onWorkSaveAndSetSucess(String workNo, String audioUrl) {
    }

    /** Stores the ring, or takes it out, as the browsing tab does; a logged-out user logs in first. */
    @Override
    public void onClickStore(RingMenuListAdapter adapter, int position, QueryRingResListResult.RingResItem item,
            Object categoryTag) {
        if (!ConfigManager.getInstance().getConfigInfo().isLogin()) {
            // Clears any pending colour ring so this login's success does not open its panel; the
            // store itself is not retried after login.
            mLoginFor = null;
            BaseBLIVFragment.loginWithCaller(mActivity, "请登录", this);
            return;
        }
        // Toggles the like: an unliked ring is stored, a liked one removed; the redraw then
        // updates the like icon.
        TaoRingTabFragment.storeRing(mActivity, item, !item.isLike(), new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClickDownload(RingMenuListAdapter adapter, int position, QueryRingResListResult.RingResItem item,
            Object categoryTag, boolean download) {
        // When storage is not writable, nothing starts.
        if (SdCardUtils.checkSdCardWritable(mActivity)) {
            mDownloadingItem = item;
            mOnlyDownload = download;
            // Needed because the adapter ignores a zero progress while an earlier positive value
            // is stored.
            adapter.resetDownloadProgress();
            startDownload();
        }
    }

    /** Pauses the running download, or resumes the paused one. */
    @Override
    public void onClickDownloadCtrl(RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item, Object categoryTag) {
        // Mode 1 is running, 2 paused. Pausing detaches the listener before cancelling so the old
        // task reports nothing more; resuming starts a new task for the same ring.
        if (adapter.getMenuMode() == 1) {
            adapter.setMenuMode(2);
            mDownloadTask.setListener(null);
            mDownloadTask.cancel();
        } else if (adapter.getMenuMode() == 2) {
            startDownload();
        }
    }

    /** Into the ring folder, named as the browsing tab names its downloads. */
    private void startDownload() {
        // Only one task runs: an earlier one is detached and cancelled first.
        if (mDownloadTask != null) {
            mDownloadTask.setListener(null);
            mDownloadTask.cancel();
        }
        mMusicItem = TaoRingTabFragment.createDownloadItem(mActivity, mDownloadingItem);
        StoragePaths.getInstance().ensureRingDir();
        // Mode 1 shows the progress bar on the open row.
        mAdapter.setMenuMode(1);
        mDownloadTask = new DownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingPath(), false);
        mDownloadTask.setListener(this);
        mDownloadTask.execute();
    }

    @Override
    public void onDownloadStarted(WebMusicItem item) {
    }

    @Override
    public void onProgressMax() {
    }

    @Override
    public void onProgress(final WebMusicItem item) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Callbacks come off the UI thread; the adapter patches only the open row.
                mAdapter.updateDownloadProgress(item.getCurrentDownloadingSize(), item.getFileLength());
            }
        });
    }

    /** A kept ring joins the media library; one to set opens the set-ring dialog. */
    @Override
    public void onDownloadCompleted() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mode 0 returns the open row to its normal menu.
                mDownloadTask = null;
                mAdapter.setMenuMode(0);
                String name = mMusicItem.getFileName();
                // The file is looked up in the ring folder under the name the download item gave
                // it.
                String path = StoragePaths.getInstance().getRingPath() + name;
                if (mOnlyDownload) {
                    // A negative duration, e.g. -1, is stored as 0.
                    RingSetHelper.addToMediaLibrary(mActivity, path, name, Math.max(0, AudioUtils.getDuration(path)), false);
                    mHost.toast(mActivity.getString(R.string.taoring_download_complete, StoragePaths.getInstance().getRingPath()));
                } else {
                    // This entity is the dialog's OnRingSetListener, so the outcome comes back
                    // through onRingSet.
                    new SetLocalRingDialog(mActivity, null, 102, mDownloadingItem, mDownloadingItem.getId(),
                            mDownloadingItem.getType(), path, name, null, SearchResultViewEntity.this).showDialog();
                }
            }
        });
    }

    @Override
    public void onError(boolean major) {
        // A major error shows the system-busy tip, any other the network tip.
        onDownloadFailed(major ? R.string.system_busy : R.string.network_disable_please_check_it);
    }

    @Override
    public void onSdcardInvalid() {
        onDownloadFailed(R.string.please_check_sd);
    }

    @Override
    public void onSdcardSpaceError() {
        onDownloadFailed(R.string.sd_no_storage_tips);
    }

    private void onDownloadFailed(final int tip) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateDownloadProgress(0, 0);
                // The row goes back to the normal menu and the tip shows on the UI thread.
                mAdapter.setMenuMode(0);
                mHost.toast(tip);
            }
        });
    }

    @Override
    public void onRingSet(int operation, ContactInfo contact, boolean success) {
        // Only failures are reported; a success stays silent here.
        if (!success) {
            mHost.toast(R.string.set_failed);
        }
    }

    public void stopPlay() {
        PlayerService player = MyApplication.getPlayerService();
        // The player is stopped only when this list started playback; the index is reset either
        // way.
        if (player != null && mPlayingIndex >= 0) {
            player.stop();
        }
        mPlayingIndex = -1;
    }

    @Override
    public void onDestroy() {
        if (mRequest != null) {
            mRequest.cancel();
            // Nulled so that an answer which still arrives is dropped by the completion check.
            mRequest = null;
        }
        stopPlay();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayReceiver);
        if (mDownloadTask != null) {
            // The listener is detached first so a cancelled task cannot call back into the closed
            // screen.
            mDownloadTask.setListener(null);
            mDownloadTask.cancel();
        }
    }
}
