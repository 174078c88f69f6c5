/*
 * Binds a list of FriendsDymInfo works to ListView rows. Each row shows an index or play button, a
 * title with a color-ring tag, author text, a like count and a collapsible business panel. Only
 * the row at menuPosition shows the panel, and its content follows panelState: the action menu
 * (0), download progress (1) or a paused download (2). Click listeners are cached on each view
 * through a tag and rebound on reuse, so they report the row's current position and item to the
 * OnWorkActionListener. selectItem, moveMenuPosition, setPlayingPosition and a changing
 * setPanelState rebind all rows. updateDownloadProgress instead patches only the menu row in place
 * when a list view was given.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.stickylistheaders.HeaderAdapter;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.PlayerHolder;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.TextLayoutUtils;

import java.util.List;

/**
 * 铃声作品Adapter
 */
public class MyWorkAdapter extends BaseAdapter implements HeaderAdapter {
    /**
     * When false, the author line is made INVISIBLE, which keeps its space in the layout.
     */
    private boolean showAuthor;
    /**
     * Shows or hides the delete button on every row; it is set only in the constructor.
     */
    private boolean showDelete;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The only row whose play button may show playing or loading; -1 means none. selectItem also
     * moves it.
     */
    private int playingPosition = -1;
    /**
     * Package-private so the click listener classes can read it. It may be null: they then do
     * nothing, and bindClickListeners clears the menu listeners.
     */
    OnWorkActionListener listener;
    /**
     * Raw list whose elements getView casts to FriendsDymInfo. A null list gives a count of zero.
     */
    private List items;
    /**
     * Optional. When null, progress updates rebind every row instead of patching the menu row.
     */
    private ListView listView;

    /** 当前所选ITEM位置 */
    int menuPosition = -1;

    /** 下载进度 */
    private int downloadProgress = 0;

    /** 下载进度条最大值 */
    private int downloadMax = 0;

    /**
     * 0:菜单 1:下载中 2：暂停
     */
    private int panelState;

    /**
     * 是否只是自己的作品
     */
    private boolean ownOnly = false;

    /**
     * 0,IMC作品，1，收藏，2，原创
     */
    private int mode = -1;

    /**
     * 最后次点击动画的位置
     */
    private int lastMenuPosition = -1;

    /**
     * Compared by identity with the player service's current item to decide whether the
     * playingPosition row is really playing.
     */
    private PlayableItem playableItem;
    /**
     * Plain color-ring label, and the format string that takes a formatted count; both are read
     * once from resources.
     */
    private String colorRingText;
    private String colorRingCountFormat;

    /**
     * pannelState sets the starting panel for the menu row. menuPosition starts at -1, so no row
     * shows the panel until selectItem or moveMenuPosition picks one.
     */
    public MyWorkAdapter(Context context, List items, ListView list, boolean showDel,
                         int pannelState, boolean showAuth, int mode, boolean ownOnly, OnWorkActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.ownOnly = ownOnly;
        this.listener = listener;
        this.listView = list;
        this.panelState = pannelState;
        this.showDelete = showDel;
        this.showAuthor = showAuth;
        this.mode = mode;
        this.colorRingCountFormat = this.context.getResources().getString(R.string.work_menu_colorring_with_nub);
        this.colorRingText = this.context.getResources().getString(R.string.work_menu_colorring);
    }

    /**
     * Returns the tag type for title.setTitleWithTag. The result is 1 for own works in mode 0 or
     * cool-ring resources, 2 when canSetColorRing allows it, else 0. Because && binds tighter than
     * ||, the first test reads (ownOnly && mode == 0) || isCoolRingRes.
     */
    private int getColorRingType(FriendsDymInfo info) {
        if (ownOnly && mode == 0 || info.isCoolRingRes()) {
            return 1;
        } else if (this.canSetColorRing(info)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Looks up each view once per inflated row. The delete and store labels depend on mode, which
     * never changes after construction, so they are set here once. In mode 1 both read as cancel
     * favorite.
     */
    private WorkViewHolder createViewHolder(View view) {
        WorkViewHolder holder = new WorkViewHolder();
        holder.titleLayout = view.findViewById(R.id.ringitem_title_layout);
        holder.playButton = (PlayButton) view.findViewById(R.id.ringitem_play_btn);
        holder.index = (TextView) view.findViewById(R.id.ringitem_index);
        holder.singer = (TextView) view.findViewById(R.id.ringitem_singer);
        holder.title = (MultiLineTextView) view.findViewById(R.id.ringitem_title);
        holder.onlyMeVisible = view.findViewById(R.id.only_me_visible);
        holder.businessLayout = view.findViewById(R.id.work_business_layout);
        holder.menuLayout = view.findViewById(R.id.work_menu_layout);
        holder.setColorRingText = (TextView) view.findViewById(R.id.work_set_colorring);
        holder.deleteText = (TextView) view.findViewById(R.id.work_set_delete);
        holder.downloadRing = view.findViewById(R.id.work_download_ring);
        holder.storeRing = (TextView) view.findViewById(R.id.work_store_ring);
        holder.setLocalRing = view.findViewById(R.id.work_set_localring);
        holder.enjoyContainer = view.findViewById(R.id.ringitem_enjoy_image_container);
        holder.enjoyCount = (TextView) view.findViewById(R.id.enjoy_count);
        holder.enjoyImage = (ImageView) view.findViewById(R.id.enjoy_image);
        if (mode == 1) {// 1收藏
            holder.deleteText.setText("取消收藏");
            holder.storeRing.setText("取消收藏");
        } else {
            holder.deleteText.setText("删除");
            holder.storeRing.setText("收藏");
        }
        holder.downloadLayout = view.findViewById(R.id.work_download_layout);
        holder.downloadProgressLayout = view.findViewById(R.id.work_downloadprogress_layout);
        holder.downloadControl = (ImageView) view.findViewById(R.id.work_download_control);
        holder.downloadProgressText = (TextView) view.findViewById(R.id.work_download_progress_text);
        holder.downloadProgressBar = (ProgressBar) view.findViewById(R.id.work_download_progressdlg_pb);
        return holder;
    }

    /**
     * A blank author becomes "". For example, author "x" with desc "y" gives "x · y", while a
     * blank author gives " · y". A blank desc returns just the author.
     */
    private String joinAuthorAndDesc(String author, String desc) {
        if (TextLayoutUtils.isBlank(author)) {
            author = "";
        }
        if (!TextLayoutUtils.isBlank(desc)) {
            return String.format("%1$s · %2$s", author, desc);
        }
        return author;
    }

    /**
     * Detaches the menu and download listeners, so a row other than the menu row cannot fire those
     * actions. The cached listeners stay in the view tags and are reused when the row becomes the
     * menu row again. The title, play and like listeners are left in place.
     */
    private void clearClickListeners(WorkViewHolder holder) {
        holder.menuLayout.setOnClickListener(null);
        holder.setColorRingText.setOnClickListener(null);
        holder.downloadRing.setOnClickListener(null);
        holder.storeRing.setOnClickListener(null);
        holder.setLocalRing.setOnClickListener(null);
        holder.deleteText.setOnClickListener(null);
        holder.downloadProgressLayout.setOnClickListener(null);
        holder.downloadControl.setOnClickListener(null);
        holder.downloadProgressText.setOnClickListener(null);
    }

    /**
     * Only the row that just lost the menu (lastMenuPosition) starts the collapse animation.
     * lastMenuPosition is then reset to -1, so later binds of that position hide the panel without
     * animating. Both paths end with the panel GONE.
     */
    private void hideMenuAnimated(WorkViewHolder holder, int position) {
        if (position == this.lastMenuPosition) {
            CollapseAnimation ca = new CollapseAnimation(holder.businessLayout, 250);
            holder.businessLayout.startAnimation(ca);
            this.lastMenuPosition = -1;
        } else {
            holder.businessLayout.setVisibility(View.GONE);
        }
        holder.businessLayout.setVisibility(View.GONE);

    }

    /**
     * Binds the title, play and like listeners on every row. The remaining menu listeners are
     * bound only on the menu row and only when a listener exists. Each listener is fetched from
     * the view's tag and updated rather than recreated, so a recycled view keeps one instance per
     * button.
     */
    private void bindClickListeners(WorkViewHolder holder, View view, int position, FriendsDymInfo info) {
        view.setOnClickListener(new NoOpClickListener(this)); // 整项需要能被点击，但点击后无需其他动作

        // 打开
        OpenClickListener openListener = (OpenClickListener) holder.titleLayout.getTag(R.id.adapter_clike_listener_tag);
        if (openListener == null) {
            openListener = new OpenClickListener(this, position, info);
            holder.titleLayout.setOnClickListener(openListener);
            holder.titleLayout.setTag(R.id.adapter_clike_listener_tag, openListener);
        } else {
            openListener.update(position, info);
            holder.titleLayout.setOnClickListener(openListener);
        }

        // 播放
        PlayClickListener playListener = (PlayClickListener) holder.playButton.getTag(R.id.adapter_clike_listener_tag);
        if (playListener == null) {
            playListener = new PlayClickListener(this, position, info);
            holder.playButton.setTag(R.id.adapter_clike_listener_tag, playListener);
        } else {
            playListener.update(position, info);
        }
        holder.playButton.setOnClickListener(playListener);

        // Like
        LikeClickListener likeListener = (LikeClickListener) holder.enjoyContainer.getTag(R.id.adapter_clike_listener_tag);
        if (likeListener == null) {
            likeListener = new LikeClickListener(this, position, info);
            holder.enjoyContainer.setOnClickListener(likeListener);
            holder.enjoyContainer.setTag(R.id.adapter_clike_listener_tag, likeListener);
        } else {
            likeListener.update(position, info);
            holder.enjoyContainer.setOnClickListener(likeListener);
        }

        // 以下设置菜单条件下才需要出现的按钮
        if (menuPosition < 0 || position != menuPosition || position < 0 || null == listener) {
            this.clearClickListeners(holder);
            return;
        }

        // 设为彩铃
        if (this.canSetColorRing(info)) { // 根据运营商判断是否能设为彩铃
            SetColorRingClickListener setColorRingListener = (SetColorRingClickListener) holder.setColorRingText.getTag(R.id.adapter_clike_listener_tag);
            if (setColorRingListener == null) {
                setColorRingListener = new SetColorRingClickListener(this, position, info);
                holder.setColorRingText.setTag(R.id.adapter_clike_listener_tag, setColorRingListener);
            } else {
                setColorRingListener.update(position, info);
            }
            holder.setColorRingText.setOnClickListener(setColorRingListener);
            holder.setColorRingText.setVisibility(View.VISIBLE);
        } else {
            holder.setColorRingText.setVisibility(View.GONE);
        }

        // 下载
        DownloadClickListener downLoadListener = (DownloadClickListener) holder.downloadRing.getTag(R.id.adapter_clike_listener_tag);
        if (downLoadListener == null) {
            // true marks a real download; the set-local-ring button below passes false to the same
            // callback.
            downLoadListener = new DownloadClickListener(this, position, info, true);
            holder.downloadRing.setOnClickListener(downLoadListener);
            holder.downloadRing.setTag(R.id.adapter_clike_listener_tag, downLoadListener);
        } else {
            downLoadListener.update(position, info);
            holder.downloadRing.setOnClickListener(downLoadListener);
        }

        // 设为铃声
        DownloadClickListener setRingListener = (DownloadClickListener) holder.setLocalRing.getTag(R.id.adapter_clike_listener_tag);
        if (setRingListener == null) {
            setRingListener = new DownloadClickListener(this, position, info, false);
            holder.setLocalRing.setOnClickListener(setRingListener);
            holder.setLocalRing.setTag(R.id.adapter_clike_listener_tag, setRingListener);
        } else {
            setRingListener.update(position, info);
            holder.setLocalRing.setOnClickListener(setRingListener);
        }
        // 收藏或者取消收藏
        LikeClickListener storeListener = (LikeClickListener) holder.storeRing.getTag(R.id.adapter_clike_listener_tag);
        // The store button reuses LikeClickListener, so storing and liking both reach onClickLike.
        if (storeListener == null) {
            storeListener = new LikeClickListener(this, position, info);
            holder.storeRing.setOnClickListener(storeListener);
            holder.storeRing.setTag(R.id.adapter_clike_listener_tag, storeListener);
        } else {
            storeListener.update(position, info);
            holder.storeRing.setOnClickListener(storeListener);
        }

        // 删除
        DeleteClickListener deleteListener = (DeleteClickListener) holder.deleteText.getTag(R.id.adapter_clike_listener_tag);
        if (deleteListener == null) {
            deleteListener = new DeleteClickListener(this, position, info);
            holder.deleteText.setOnClickListener(deleteListener);
            holder.deleteText.setTag(R.id.adapter_clike_listener_tag, deleteListener);
        } else {
            deleteListener.update(position, info);
            holder.deleteText.setOnClickListener(deleteListener);
        }

        // 下载状态
        WorkDownloadControlClickListener downloadControlListener = (WorkDownloadControlClickListener) holder.downloadControl.getTag(R.id.adapter_clike_listener_tag);
        if (downloadControlListener == null) {
            downloadControlListener = new WorkDownloadControlClickListener(this, position, info);
            holder.downloadControl.setOnClickListener(downloadControlListener);
            holder.downloadControl.setTag(R.id.adapter_clike_listener_tag, downloadControlListener);
        } else {
            downloadControlListener.update(position, info);
            holder.downloadControl.setOnClickListener(downloadControlListener);
        }

    }

    /**
     * Both branches build the same text. For cool-ring works, a blank author is first written back
     * as "" into the info object itself. INVISIBLE keeps the line's height.
     */
    private void bindAuthorText(WorkViewHolder holder, FriendsDymInfo info) {
        if (info.isCoolRingRes()) {
            if (this.showAuthor) {
                if (TextLayoutUtils.isBlank(info.mWorkAuthor)) {
                    info.mWorkAuthor = "";
                }
                holder.singer.setText(joinAuthorAndDesc(info.mWorkAuthor, info.mRingDesc));
                holder.singer.setVisibility(View.VISIBLE);
            } else {
                holder.singer.setVisibility(View.INVISIBLE);
            }
        } else {
            if (this.showAuthor) {
                holder.singer.setText(joinAuthorAndDesc(info.mWorkAuthor, info.mRingDesc));
                holder.singer.setVisibility(View.VISIBLE);
            } else {
                holder.singer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A panelState outside 0 to 2 leaves the panel as it was last bound.
     */
    private void bindPanel(WorkViewHolder holder, FriendsDymInfo info, int position) {
        switch (panelState) {
            case 0:
                this.expandMenu(holder, info, position);
                break;
            case 1:
                this.showDownloadingPanel(holder, info, position);
                break;
            case 2:
                this.showPausedPanel(holder, info, position);
                break;
        }
    }

    /**
     * show true displays the index number and hides the play button. getView passes false only for
     * the menu row.
     */
    private void showIndexOrPlayButton(WorkViewHolder holder, boolean show) {
        if (show) {
            holder.playButton.setVisibility(View.GONE);
            holder.index.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.index.setVisibility(View.GONE);
        }
    }

    /**
     * Same tag-cached pattern as in bindClickListeners, but it runs for the menu row even when no
     * listener is set. The listener checks adapter.listener itself on click.
     */
    private void bindDownloadControlListener(WorkViewHolder holder, FriendsDymInfo info, int position) {
        WorkDownloadControlClickListener listener = (WorkDownloadControlClickListener) holder.downloadControl.getTag(R.id.adapter_clike_listener_tag);
        if (listener == null) {
            listener = new WorkDownloadControlClickListener(this, position, info);
            holder.downloadControl.setOnClickListener(listener);
            holder.downloadControl.setTag(R.id.adapter_clike_listener_tag, listener);
        } else {
            listener.update(position, info);
            holder.downloadControl.setOnClickListener(listener);
        }

    }

    // 是否能设置彩铃
    private boolean canSetColorRing(FriendsDymInfo info) {
        if (ownOnly && mode == 0) {
            return true;
        }

        int operatorid = 0;
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        if (null != configInfo && configInfo.isLogin()) {
            operatorid = configInfo.getOperator();
        }
        return (null != info) && info.isCanSetColorRing(operatorid);
    }

    /**
     * Starts the expand animation on every call, then shows the action menu and hides both
     * download layouts.
     */
    private void expandMenu(WorkViewHolder holder, FriendsDymInfo info, int position) {
        ExpandAnimation ca = new ExpandAnimation(holder.businessLayout, 250);
        holder.businessLayout.startAnimation(ca);
        holder.businessLayout.setVisibility(View.VISIBLE);
        holder.menuLayout.setVisibility(View.VISIBLE);
        holder.downloadLayout.setVisibility(View.GONE);
        holder.downloadProgressLayout.setVisibility(View.GONE);
        // 动态设置彩铃标签
        if (this.isMenuPosition(position) && info != null) {
            ViewHelper.setupColorRingButton(context, holder.setColorRingText, holder.setColorRingText, true);
        }
    }

    /**
     * Progress comes from the adapter-wide downloadProgress and downloadMax, since only the menu
     * row shows a download panel. The control shows the pause icon.
     */
    private void showDownloadingPanel(WorkViewHolder holder, FriendsDymInfo info, int position) {
        holder.businessLayout.setVisibility(View.VISIBLE);
        holder.menuLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
        holder.downloadProgressLayout.setVisibility(View.VISIBLE);

        holder.downloadProgressText.setText(ProgressFormatter.formatProgress(downloadProgress, downloadMax));
        holder.downloadProgressBar.setMax(downloadMax);
        holder.downloadProgressBar.setProgress(downloadProgress);
        holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
    }

    /**
     * Leaves the progress text and bar as they were last set, and switches the control to the
     * start icon.
     */
    private void showPausedPanel(WorkViewHolder holder, FriendsDymInfo info, int position) {
        holder.businessLayout.setVisibility(View.VISIBLE);
        holder.menuLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
        holder.downloadProgressLayout.setVisibility(View.VISIBLE);
        holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
    }

    private boolean isMenuPosition(int pos) {
        return pos == this.menuPosition;
    }

    public int getPanelState() {
        return panelState;
    }

    /**
     * Rebinds only when the state actually changes.
     */
    public void setPanelState(int state) {
        if (this.panelState != state) {
            this.panelState = state;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Once some progress is stored, a report of zero or less is dropped. For example, after 40 a
     * later 0 is ignored until resetDownloadProgress clears the stored value. With a list view,
     * only the menu row's views are patched. If RingMenuListAdapter.getItemViewAt returns null,
     * the stored values still apply at the next bind.
     */
    public void updateDownloadProgress(int progress, int max) {
        if (progress <= 0 && downloadProgress > 0) {
            return;
        }
        downloadProgress = progress;
        downloadMax = max;
        if (listView == null) {
            notifyDataSetChanged();
        } else {
            if (menuPosition >= 0) {
                View toUpdateView = RingMenuListAdapter.getItemViewAt(menuPosition, listView);
                if (toUpdateView != null) {
                    WorkViewHolder holder = (WorkViewHolder) toUpdateView.getTag();
                    if (holder != null) {
                        holder.downloadProgressText.setText(ProgressFormatter.formatProgress(downloadProgress, downloadMax));
                        holder.downloadProgressBar.setMax(max);
                        holder.downloadProgressBar.setProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * Does not rebind; the change shows at the next getView.
     */
    public void setPlayableItem(PlayableItem playableItem) {
        this.playableItem = playableItem;
    }

    /**
     * Does not rebind either.
     */
    public void resetDownloadProgress() {
        downloadProgress = 0;
        downloadMax = 0;
    }

    /**
     * Choosing a new row records the old one as lastMenuPosition, so it collapses with animation,
     * and resets the panel to the menu. Choosing the same row keeps panelState but still sets
     * playingPosition and rebinds.
     */
    public void selectItem(int position) {
        this.playingPosition = position;
        if (this.menuPosition != position) {
            this.lastMenuPosition = menuPosition;
            this.menuPosition = position;
            this.panelState = 0;// 选择另一个时，都认为是初始状态
        }
        this.notifyDataSetChanged();
    }

    public int getMenuPosition() {
        return this.menuPosition;
    }

    public void setPlayingPosition(int position) {
        this.playingPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Unlike selectItem, this keeps panelState and playingPosition unchanged.
     */
    public void moveMenuPosition(int newPosition) {
        this.lastMenuPosition = this.menuPosition;
        this.menuPosition = newPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * There is no null check here, but with a null list getCount is 0, so no position is
     * requested.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id equals the position, so ids follow rows rather than items when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled views carry their WorkViewHolder as the tag. Click listeners are bound before the
     * panel, and the menu row then gets its panel, play button and download control.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        WorkViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.my_work_item_layout, null);
            holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (WorkViewHolder) view.getTag();
        }

        // Position 999 displays 1000, the first four-digit index, which is drawn at 12sp instead
        // of 14sp.
        if (position >= 999) {
            holder.index.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            holder.index.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        FriendsDymInfo info = (FriendsDymInfo) items.get(position);
        // 仅我可见时，给个标记
        if (info.isOnlyMeSee()) {
            holder.onlyMeVisible.setVisibility(View.VISIBLE);
        } else {
            holder.onlyMeVisible.setVisibility(View.GONE);
        }

        // 歌曲序号
        holder.index.setText(String.valueOf(position + 1));

        // 绑定点击事件
        this.bindClickListeners(holder, view, position, info);
        if (showDelete) {
            holder.deleteText.setVisibility(View.VISIBLE);
        } else {
            holder.deleteText.setVisibility(View.GONE);
        }

        holder.title.setTitleWithTag(info.getTitle(), this.getColorRingType(info));

        // 判断当前 Item 的播放状态
        PlayableItem item = null;
        boolean hasItem = false;
        boolean isLoading = false;
        // Only playingPosition is checked, and only when the player's current item is the same
        // object as playableItem. Loading covers the PREPARE and OPENING states.
        if (playingPosition == position && playableItem != null) {
            PlayerService service = MyApplication.getInstance().ensurePlayerService();
            if (service != null) {
                PlayState tempState = service.getPlayState();
                item = service.getCurrentItem();
                hasItem = tempState == PlayState.PLAYING;
                hasItem &= (item == playableItem);
                isLoading = tempState == PlayState.PREPARE || tempState == PlayState.OPENING;
                isLoading &= (item == playableItem);

                // A LocalMusicItem never shows the loading state.
                if (service.getCurrentItem() instanceof LocalMusicItem) {
                    isLoading = false;
                }

            }
        }

        if (hasItem) {
            // The progress is read from the service returned by
            // PlayerHolder.getPlayerServiceFor(null).
            PlayerService playerService = PlayerHolder.getPlayerServiceFor(null);
            int progress = playerService.getPlayProgress();
            holder.playButton.showPlaying(progress);
        } else if (isLoading) {
            holder.playButton.showLoading();
        } else {
            holder.playButton.setPlayStatusIcon(R.drawable.btn_play_start);
        }
        holder.playButton.setPauseBgImg(R.drawable.btn_play_stop);

        if (position == menuPosition) // 显示详情、下载、收藏、设铃声
        {
            // Non-menu rows take the other branch: they collapse, show the index and lose their
            // menu listeners.
            this.bindPanel(holder, info, position);
            this.showIndexOrPlayButton(holder, false);
            this.bindDownloadControlListener(holder, info, position);
        } else {
            this.hideMenuAnimated(holder, position);
            this.showIndexOrPlayButton(holder, true);
            this.clearClickListeners(holder);
        }

        // 按钮文字内容
        if (!TextLayoutUtils.isBlank(info.mDiyRingCount) && !"0".equals(info.mDiyRingCount)) {
            // A blank or "0" count shows the plain label. For example, "25" fills the count format
            // with CountFormatter.formatCountText("25").
            holder.setColorRingText.setText(String.format(this.colorRingCountFormat, CountFormatter.formatCountText(info.mDiyRingCount)));
        } else {
            holder.setColorRingText.setText(this.colorRingText);
        }

        this.bindAuthorText(holder, info);

        // 赞
        String storeCount = CountFormatter.formatCount(info.mStoreCount);
        holder.enjoyCount.setText(storeCount);
        Drawable drawable;
        // In mode 1 (favorites), every row shows as liked whatever isLike returns.
        if (this.mode == 1) {// 1我的收藏
            holder.enjoyImage.setImageResource(R.drawable.like_true);
            drawable = context.getResources().getDrawable(R.drawable.btn_setwork_store_true);
        } else if (info.isLike()) {
            holder.enjoyImage.setImageResource(R.drawable.like_true);
            drawable = context.getResources().getDrawable(R.drawable.btn_setwork_store_true);
        } else {
            holder.enjoyImage.setImageResource(R.drawable.like_false);
            drawable = context.getResources().getDrawable(R.drawable.btn_setwork_store_false);
        }
        // The store button's top drawable follows the same liked state as the like icon.
        holder.storeRing.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        return view;
    }
}
