/*
 * Lists either the ring files in the ring storage folder or the rings returned by a
 * QueryDymListRequest of "3", chosen by the activity's "type" extra, as FriendsDymInfo rows in
 * MyWorkAdapter, and answers each row action. A row with a null id is handled as a file on disk
 * whose audio URL is its path, and playing, deleting, downloading and colour-ring setting branch
 * on that test. One DownloadTask runs at a time; its callbacks share mDownloadingItem, mMusicItem
 * and mOnlyDownload with startDownload and post their view changes to mHandler. mColorRingItem
 * carries a colour-ring action across the login or bind step and into onNeedDownload.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.dialog.OnRingSetListener;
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
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.QueryDymListRequest;
import com.iflytek.http.protocol.querydymlist.QueryDymListResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHolder;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.ui.viewentity.adapter.OnWorkActionListener;
import com.iflytek.utility.ContactInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The page of UserWorkActivity: the works of extra "type" 2 (rings downloaded to the ring folder)
 * or 3 (the rings the user stored, querydymlist) in MyWorkAdapter's rows, with their actions.
 */
public class UserWorkFragment extends BaseBLIVFragment implements OnWorkActionListener, HttpResponseListener,
        DownloadListener, OnRingSetListener, WorkSaveCallback {

    /**
     * Passed to MyWorkAdapter at creation; each add or remove here is followed by showItems, which
     * calls notifyDataSetChanged.
     */
    private final List<FriendsDymInfo> mItems = new ArrayList<FriendsDymInfo>();
    private MyWorkAdapter mAdapter;
    private TextView mTip;
    /**
     * True only when the "type" extra is 3; a missing extra defaults to 2, the downloaded-files
     * page.
     */
    private boolean mStorePage;
    /**
     * Set by createPlayableItem and handed to the adapter after each play click.
     */
    private PlayableItem mLastPlayItem;
    /**
     * Row of the current or last started download; showSetDialog also reads its id and type,
     * including for a local row set without downloading.
     */
    private FriendsDymInfo mDownloadingItem;
    private WebMusicItem mMusicItem;
    /**
     * True means a finished download only shows a toast; false opens the set dialog on the new
     * file.
     */
    private boolean mOnlyDownload;
    /**
     * Null after a completed download; a replaced or cancelled task has its listener cleared
     * first, so its later callbacks reach nothing here.
     */
    private DownloadTask mDownloadTask;
    /**
     * Kept so bindCallerSuccess and onNeedDownload act on the same ring the user chose.
     */
    private FriendsDymInfo mColorRingItem;
    /**
     * The latest options dialog; order pages it opened report back through onActivityResult.
     */
    private RingOptionsDialog mRingOptionsDlg;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_list_page, container, false);
        mStorePage = mActivity.getIntent().getIntExtra("type", 2) == 3;
        mTip = (TextView) view.findViewById(R.id.mine_page_tip);
        ListView list = (ListView) view.findViewById(R.id.mine_page_list);
        // Downloaded rings are the user's own files: their menus offer the colour ring too.
        mAdapter = new MyWorkAdapter(mActivity, mItems, list, true, 0, mStorePage, mStorePage ? 1 : 0, !mStorePage, this);
        list.setAdapter(mAdapter);
        if (mStorePage) {
            // The list stays empty until onHttpRequestCompleted appends the result.
            HttpRequestSender.send(new QueryDymListRequest("3"), this, null, mActivity);
        } else {
            // listFiles gives null when the folder is missing or unreadable; the loop guard then
            // shows the empty tip.
            File[] files = new File(StoragePaths.getInstance().getRingPath()).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Subfolders are skipped; each file's absolute path doubles as the audio URL that
                // play, delete and set read back.
                if (files[i].isFile()) {
                    FriendsDymInfo info = new FriendsDymInfo();
                    info.mTitle = MineTabFragment.formatDiaplayName(files[i].getName(), files[i].getAbsolutePath());
                    info.mAudioUrl = files[i].getAbsolutePath();
                    mItems.add(info);
                }
            }
            showItems();
        }
        return view;
    }

    private void showItems() {
        // The tip shows only for an empty list, worded for the page shown.
        mTip.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        mTip.setText(mStorePage ? R.string.user_work_store_empty : R.string.user_work_local_empty);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestId) {
        // Posted to mHandler so the list and views change on the handler's thread, not the
        // caller's.
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                // Success with a list appends it; success with a null list only refreshes; a null
                // result toasts the timeout text, a failed one the server's description.
                if (result instanceof QueryDymListResult && result.requestSuccess()
                        && ((QueryDymListResult) result).getDymList() != null) {
                    mItems.addAll(((QueryDymListResult) result).getDymList());
                } else if (result == null || !result.requestSuccess()) {
                    toast(result == null ? getString(R.string.network_timeout) : result.getReturnDesc());
                }
                // Runs in every case, so a failed query still shows the empty tip.
                showItems();
            }
        });
    }

    @Override
    public void onHttpRequestError(int requestId, int errorCode, String description) {
    }

    /**
     * Rows without an id are treated as file paths throughout this class.
     */
    private static boolean isLocal(FriendsDymInfo info) {
        return info.getId() == null;
    }

    // ---- row actions ----

    @Override
    public void onClickOpen(int position, FriendsDymInfo info) {
        // Tapping the row whose menu is open closes it (-1) only while nothing plays; otherwise
        // the row is selected.
        if (mAdapter.getMenuPosition() == position && !PlayerHolder.isPlaying()) {
            mAdapter.moveMenuPosition(-1);
        } else {
            mAdapter.selectItem(position);
        }
    }

    @Override
    public void onClickPlay(int position, FriendsDymInfo info) {
        playOrStop(info, position);
        // The adapter gets the item last built by createPlayableItem, plus the clicked position,
        // to mark the playing row.
        mAdapter.setPlayableItem(mLastPlayItem);
        mAdapter.setPlayingPosition(position);
    }

    @Override
    protected PlayableItem createPlayableItem(Object ring, String cacheFile) {
        FriendsDymInfo info = (FriendsDymInfo) ring;
        // Local rows play the file path; others play the URL after FreeFlowHelper.replaceHost.
        mLastPlayItem = isLocal(info) ? new LocalMusicItem(info.getAudioUrl())
                : new UrlItem(FreeFlowHelper.replaceHost(mActivity, info.getAudioUrl()), mActivity);
        return mLastPlayItem;
    }

    @Override
    protected void onPlayerStarted() {
        // Redrawn so rows reflect the new play state.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPlayerStopped() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Setting a colour ring needs a login with a number; then the ring's options open (also after
     * the login or bind asked here). A downloaded file is uploaded as the colour ring; a stored ring
     * is the server's, as on the browsing tab, and its ring buttons download it first.
     */
    @Override
    public void onClickSetColorRing(int position, FriendsDymInfo info) {
        mColorRingItem = info;
        ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
        // No config counts as logged out; the 1 passed here is the mBLIType value
        // bindCallerSuccess checks to resume.
        if (config == null || !config.isLogin()) {
            loginWithCallerAtSetColorring(1);
        } else if (!config.hasCaller()) {
            bindCallerAtSetColorring(1);
        } else {
            boolean local = isLocal(info);
            // A local row opens mode 2 with its path as the file and no URL; a stored row opens
            // mode 0 with its URL and no path.
            mRingOptionsDlg = new RingOptionsDialog(mActivity, this, local ? 2 : 0, local ? null : info.getAudioUrl(),
                    info.getId(), info.getTitle(), local ? info.getAudioUrl() : null,
                    info.getTitle(), info.getTitle(), mHandler, this, this, false, null);
            mRingOptionsDlg.showDialog();
        }
    }

    /** The order pages that the options panel opened answer here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRingOptionsDlg != null) {
            mRingOptionsDlg.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The login or number asked for at a set-colour-ring action is there: that action goes on. */
    @Override
    protected void bindCallerSuccess() {
        // mBLIType is reset to -1 first so a later bind success does not repeat the action;
        // position is unused, hence 0.
        if (mBLIType == 1) {
            mBLIType = -1;
            onClickSetColorRing(0, mColorRingItem);
        }
    }

    /** A stored ring is taken out of the stored rings; a downloaded one is deleted. */
    @Override
    public void onClickDelete(int position, final FriendsDymInfo info) {
        if (!mStorePage) {
            // The row goes whether or not File.delete succeeds.
            new File(info.getAudioUrl()).delete();
            removeItem(info);
            return;
        }
        // The row is removed only when storeRing runs the callback, with false as the store flag.
        TaoRingTabFragment.storeRing(mActivity, info, false, new Runnable() {
            @Override
            public void run() {
                removeItem(info);
            }
        });
    }

    private void removeItem(FriendsDymInfo info) {
        mItems.remove(info);
        // Closes the row menu, since positions after the removed row shift.
        mAdapter.moveMenuPosition(-1);
        showItems();
    }

    /** On the stored page the store button takes the ring out; downloaded files have no ring id. */
    @Override
    public void onClickLike(int position, FriendsDymInfo info) {
        // Local rows have nothing stored, so the button does nothing for them.
        if (!isLocal(info)) {
            onClickDelete(position, info);
        }
    }

    @Override
    public void onClickDownload(int position, FriendsDymInfo info, boolean isDownload) {
        mDownloadingItem = info;
        mOnlyDownload = isDownload;
        // Stored rings download first; a local file already sits in the ring folder, so "download"
        // just reports the folder and "set" opens the dialog on the file.
        if (!isLocal(info)) {
            startDownload();
        } else if (isDownload) {
            toast(getString(R.string.taoring_download_complete, StoragePaths.getInstance().getRingPath()));
        } else {
            showSetDialog(info.getAudioUrl(), new File(info.getAudioUrl()).getName());
        }
    }

    /** The options panel's ring buttons on a stored ring: downloaded as the row's set does, then offered. */
    @Override
    public void onNeedDownload(String audioUrl) {
        // The panel is closed, then the row's set path runs with isDownload false, so completion
        // opens SetLocalRingDialog.
        mRingOptionsDlg.dismissDialog();
        onClickDownload(0, mColorRingItem, false);
    }

    @Override
    public void onWorkSaveAndSetSucess(String workNo, String audioUrl) {
    }

    @Override
    public void onClickDownloadCtrl(int position, FriendsDymInfo info) {
        // State 1 (downloading, set by startDownload) cancels to state 2; a tap in state 2
        // restarts from the beginning; state 0 does nothing.
        if (mAdapter.getPanelState() == 1) {
            mAdapter.setPanelState(2);
            if (mDownloadTask != null) {
                mDownloadTask.setListener(null);
                mDownloadTask.cancel();
            }
        } else if (mAdapter.getPanelState() == 2) {
            startDownload();
        }
    }

    private void startDownload() {
        // The previous task is silenced and cancelled before a new one replaces it.
        if (mDownloadTask != null) {
            mDownloadTask.setListener(null);
            mDownloadTask.cancel();
        }
        mMusicItem = TaoRingTabFragment.createDownloadItem(mActivity, mDownloadingItem);
        // The folder must exist before the task writes into it; progress and panel are reset so
        // the new download starts at zero.
        StoragePaths.getInstance().ensureRingDir();
        mAdapter.resetDownloadProgress();
        mAdapter.setPanelState(1);
        mDownloadTask = new DownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingPath(), false);
        mDownloadTask.setListener(this);
        mDownloadTask.execute();
    }

    private void showSetDialog(String path, String name) {
        // 102 is passed as given; id and type come from mDownloadingItem.
        SetLocalRingDialog dialog = new SetLocalRingDialog(mActivity, this, 102, mDownloadingItem,
                mDownloadingItem.getId(), mDownloadingItem.getType(), path, name, mHandler, this);
        dialog.showDialog();
    }

    @Override
    public void onDownloadStarted(WebMusicItem item) {
    }

    @Override
    public void onProgressMax() {
    }

    @Override
    public void onProgress(final WebMusicItem item) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                // Progress is the item's downloaded size against its file length.
                mAdapter.updateDownloadProgress(item.getCurrentDownloadingSize(), item.getFileLength());
            }
        });
    }

    @Override
    public void onDownloadCompleted() {
        // Cleared on the download's thread, before the posted UI work runs.
        mDownloadTask = null;
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                mAdapter.setPanelState(0);
                // Folder and file name are joined with no separator added, matching the folder the
                // task was given.
                String path = StoragePaths.getInstance().getRingPath() + mMusicItem.getFileName();
                if (mOnlyDownload) {
                    toast(getString(R.string.taoring_download_complete, StoragePaths.getInstance().getRingPath()));
                } else {
                    showSetDialog(path, mMusicItem.getFileName());
                }
            }
        });
    }

    @Override
    public void onError(boolean major) {
        // Every failure returns the panel to 0 with the same toast; major is not read.
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                mAdapter.setPanelState(0);
                toast(R.string.set_failed);
            }
        });
    }

    @Override
    public void onSdcardInvalid() {
        // Storage problems are reported as ordinary download errors.
        onError(true);
    }

    @Override
    public void onSdcardSpaceError() {
        onError(true);
    }

    @Override
    public void onRingSet(int operation, ContactInfo contact, boolean success) {
        // Success is silent; only a failed set shows a toast.
        if (!success) {
            toast(R.string.set_failed);
        }
    }
}
