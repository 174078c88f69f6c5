package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.control.OnTimeoutListener;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.InputCallerDialog;
import com.iflytek.control.dialog.LoginResultListener;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.ResultListener;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.playnotification.PlayItemInfo;
import com.iflytek.playnotification.PlayNotificationController;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.PhoneInfoMgr;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Base of the pages that list rings ("BLI" views): it previews a ring through the player service
 * and tells the page when the preview starts, stops or fails; it asks for a phone login or for
 * binding a number, and tells the page when that succeeded; it shows a wait dialog with a time
 * limit; and it hands messages of its handler to the page.
 */
public abstract class BaseBLIVFragment extends BaseFragment implements OnTimeoutListener {

    /**
     * Handler of the page: messages go to handleMessage, and postEvent runs a task on the main
     * thread while the page exists.
     */
    public static class EventHandler extends Handler {
        private final WeakReference<BaseBLIVFragment> ref;

        EventHandler(BaseBLIVFragment fragment) {
            ref = new WeakReference<BaseBLIVFragment>(fragment);
        }

        public void postEvent(Runnable task) {
            if (ref.get() != null) {
                post(task);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            BaseBLIVFragment fragment = ref.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    protected EventHandler mHandler;

    /**
     * Category and index (in the page's own numbering) of the ring being previewed; -1 when none.
     */
    protected int mCurPlayCategory = -1;
    protected int mCurPlayIndex = -1;

    /**
     * What the last login or bind was asked for, so the page can carry on after it; -1 when
     * nothing waits.
     */
    protected int mBLIType = -1;

    private PlayableItem mCurPlayItem;
    private String mCurPlayFile;
    /**
     * Of the preview asked for last: 0 until the service takes it, 1 while it is under way, 2
     * after it stopped.
     */
    private int mPlayPhase;
    private boolean mPlayStarted;
    private TimeoutDialog mWaitDialog;
    private final BroadcastReceiver mPlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPlayerEvent(intent);
        }
    };

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Runs once the page's views exist.
     */
    protected void onHandleInitLogic() {
    }

    protected void handleMessage(Message msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new EventHandler(this);
        IntentFilter filter = new IntentFilter(PlayerService.ACTION_PLAY_STATE_CHANGED);
        filter.addAction(PlayerService.ACTION_PLAYBACK_ERROR);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        onHandleInitLogic();
        return view;
    }

    /**
     * The page is shown: on resume, and when its tab is selected again.
     */
    public void onPageStart() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onPageStart();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopPlayer();
        } else {
            onPageStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissWaitDialog();
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayReceiver);
    }

    public void notifySetColorRingAdapter() {
    }

    // ---- preview playback ----

    /**
     * Starts the preview of ring (a PlayableItem of the page, or a ring of the server's lists),
     * or stops it when that very preview is playing.
     */
    public void playOrStop(Object ring, int index) {
        PlayerService service = MyApplication.getInstance().ensurePlayerService();
        if (service == null) {
            return;
        }
        PlayableItem current = service.getCurrentItem();
        if (mCurPlayItem != null && isPlaying(service)
                && isTheSamePlayableItem(current, mCurPlayItem, mCurPlayCategory, index)) {
            stopPlayer();
            return;
        }
        String cacheFile = formatAudioCacheFileName(ring);
        PlayableItem item = createPlayableItem(ring, cacheFile);
        if (item == null) {
            return;
        }
        if (item.isRemote()) {
            MyApplication.getInstance().checkNetworkAndNotify();
        }
        mCurPlayItem = item;
        mCurPlayFile = cacheFile;
        mCurPlayIndex = index;
        mPlayPhase = 0;
        mPlayStarted = false;
        service.play(item);
        // A ring of the server's lists shows in the playback notification while it plays.
        if (ring instanceof QueryRingResListResult.RingResItem) {
            QueryRingResListResult.RingResItem res = (QueryRingResListResult.RingResItem) ring;
            PlayItemInfo info = new PlayItemInfo(res.getId(), res.getId(), res.getTitle(), res.mSinger, res);
            // The notification of another ring gives way to this one.
            if (!PlayNotificationController.getInstance().isCurrent(info)) {
                PlayNotificationController.getInstance().stop();
            }
            PlayNotificationController.getInstance().show(info);
        }
    }

    /**
     * Stops the preview if this page's ring is the one playing.
     */
    public void stopPlayer() {
        PlayerService service = MyApplication.getInstance().ensurePlayerService();
        if (service != null && mCurPlayItem != null && service.getCurrentItem() == mCurPlayItem
                && isPlaying(service)) {
            service.stop();
        }
    }

    private static boolean isPlaying(PlayerService service) {
        PlayState state = service.getPlayState();
        return state != PlayState.READY && state != PlayState.UNINIT;
    }

    /**
     * The service plays one item at a time and announces its states in order. A READY while this
     * page's preview is under way means it stopped, whatever plays next; the other events count
     * only while the service holds this page's item. The READY of the item that play() replaced
     * comes before the service takes the new one, and is passed over.
     */
    private void onPlayerEvent(Intent intent) {
        PlayerService service = MyApplication.getInstance().ensurePlayerService();
        if (service == null || mCurPlayItem == null) {
            return;
        }
        boolean ours = service.getCurrentItem() == mCurPlayItem;
        if (PlayerService.ACTION_PLAYBACK_ERROR.equals(intent.getAction())) {
            if (ours && mPlayPhase > 0) {
                mCurPlayItem = null;
                onPlayerError(mCurPlayFile);
            }
            return;
        }
        String state = intent.getStringExtra(PlayerService.EXTRA_PLAY_STATE);
        if (PlayState.READY.name().equals(state)) {
            if (mPlayPhase == 1) {
                mPlayPhase = 2;
                onPlayerStopped();
            }
        } else if (ours && mPlayPhase < 2) {
            mPlayPhase = 1;
            if (PlayState.PLAYING.name().equals(state) && !mPlayStarted) {
                mPlayStarted = true;
                onPlayerStarted();
            }
        }
    }

    /**
     * Where the ring is cached on the card; null when it has none.
     */
    protected String formatAudioCacheFileName(Object ring) {
        if (ring instanceof SuitItem.SuitRing) {
            return formatPlayCacheFileBySuitRing((SuitItem.SuitRing) ring);
        }
        return null;
    }

    protected PlayableItem createPlayableItem(Object ring, String cacheFile) {
        if (ring instanceof PlayableItem) {
            return (PlayableItem) ring;
        }
        if (ring instanceof SuitItem.SuitRing) {
            return createPlayableItemBySuitRing((SuitItem.SuitRing) ring, cacheFile);
        }
        return null;
    }

    protected boolean isTheSamePlayableItem(PlayableItem playingItem, PlayableItem pageItem, int sourceCategory,
            int sourceIndex) {
        return playingItem == pageItem && mCurPlayIndex == sourceIndex && mCurPlayCategory == sourceCategory;
    }

    protected String formatPlayCacheFileBySuitRing(SuitItem.SuitRing ring) {
        return StoragePaths.getInstance().getAudioCacheFile(ring.getAudioUrl());
    }

    /**
     * A ring already cached plays from the card, any other one from the network.
     */
    protected PlayableItem createPlayableItemBySuitRing(SuitItem.SuitRing ring, String cacheFile) {
        if (cacheFile != null && new File(cacheFile).isFile()) {
            return new LocalMusicItem(cacheFile);
        }
        return new UrlItem(FreeFlowHelper.replaceHost(mActivity, ring.getAudioUrl()), mActivity);
    }

    protected void onPlayerStarted() {
    }

    protected void onPlayerStopped() {
    }

    protected void onPlayerError(String audioFilePath) {
        toast("播放失败，请稍后重试");
    }

    // ---- login and binding ----

    /**
     * Asks the user to log in with a phone number; onPhoneLoginSuccess follows a login.
     */
    public void loginWithCaller(int type, String tip) {
        mBLIType = type;
        loginWithCaller(mActivity, tip, createLoginListener());
    }

    /**
     * The login dialog titled tip, on any screen; listener hears how it ended.
     */
    public static void loginWithCaller(Activity activity, String tip, LoginResultListener listener) {
        if (isSmsUpLinkSupported(activity)) {
            PhoneLoginDialog dialog = new PhoneLoginDialog(activity, 3, listener);
            dialog.setTitle(tip);
            dialog.show();
        } else {
            InputCallerDialog dialog = new InputCallerDialog(activity, 0, listener);
            dialog.setTitle(tip);
            dialog.show();
        }
    }

    /**
     * Login asked for while setting a colour ring.
     */
    public void loginWithCallerAtSetColorring(int type) {
        mBLIType = type;
        loginAtSetColorring(mActivity, createLoginListener());
    }

    /**
     * The login dialog of a set-colour-ring action, on any screen; listener hears how it ended.
     */
    public static void loginAtSetColorring(Activity activity, LoginResultListener listener) {
        if (isSmsUpLinkSupported(activity)) {
            PhoneLoginDialog dialog = new PhoneLoginDialog(activity, 5, listener);
            dialog.setNormalButtonText(activity.getString(R.string.phone_login_changetype_normal_settip));
            dialog.show();
        } else {
            new InputCallerDialog(activity, 0, listener).show();
        }
    }

    /**
     * A logged-in user without a number binds one; bindCallerSuccess follows.
     */
    public void bindCallerAtSetColorring(int type) {
        mBLIType = type;
        bindCallerAtSetColorring(mActivity, new ResultListener() {
            @Override
            public void onSuccess() {
                bindCallerSuccess();
            }

            @Override
            public void onFailed() {
                mBLIType = -1;
            }

            @Override
            public void onCancel() {
                mBLIType = -1;
            }
        });
    }

    /**
     * The bind dialog of a set-colour-ring action, on any screen; listener hears how it ended.
     */
    public static void bindCallerAtSetColorring(Activity activity, ResultListener listener) {
        if (isSmsUpLinkSupported(activity)) {
            PhoneLoginDialog dialog = new PhoneLoginDialog(activity, 4, null);
            dialog.setCallback(listener);
            dialog.setNormalButtonText(activity.getString(R.string.phone_login_changetype_normal_settip));
            dialog.show();
        } else {
            InputCallerDialog dialog = new InputCallerDialog(activity, 1, null);
            dialog.setResultListener(listener);
            dialog.show();
        }
    }

    private static boolean isSmsUpLinkSupported(Activity activity) {
        String simOperator = PhoneInfoMgr.getInstance(activity).getSimOperator();
        return ConfigManager.getInstance().getConfigInfo().isSupportSMSUpLink(simOperator);
    }

    private LoginResultListener createLoginListener() {
        return new LoginResultListener() {
            @Override
            public void onSuccess() {
                onPhoneLoginSuccess();
            }

            @Override
            public void onFailed(LoginResult result) {
                mBLIType = -1;
                if (result != null && result.getReturnDesc() != null) {
                    toast(result.getReturnDesc());
                } else {
                    toast(R.string.login_failed);
                }
            }

            @Override
            public void onCancel() {
                mBLIType = -1;
            }
        };
    }

    /**
     * A login went through; unless the page says otherwise, it carries on as after a bind.
     */
    protected void onPhoneLoginSuccess() {
        bindCallerSuccess();
    }

    protected void bindCallerSuccess() {
    }

    // ---- wait dialog ----

    /**
     * Shows the wait dialog tagged id; a timeoutMs of 0 means the dialog's default limit.
     */
    public void showWaitDialog(boolean cancelable, int timeoutMs, int id) {
        dismissWaitDialog();
        mWaitDialog = new TimeoutDialog(mActivity, timeoutMs);
        mWaitDialog.setTag(id);
        mWaitDialog.setCancelable(cancelable);
        mWaitDialog.setOnTimeoutListener(this);
        mWaitDialog.show();
    }

    public void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int id) {
        onTickTimeout(id);
    }

    /**
     * The wait dialog tagged id ran out of time.
     */
    protected void onTickTimeout(int id) {
        toast(R.string.network_timeout);
    }
}
