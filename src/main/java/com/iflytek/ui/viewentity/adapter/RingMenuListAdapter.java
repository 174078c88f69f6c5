/*
 * Binds a list of ring items to ListView rows. Each row shows a rank index or a play button, a
 * title, a singer and an expandable business panel that holds either the action menu or the
 * download progress. At most one row is selected, and its panel opens only while the category
 * provider reports this adapter's categoryTag as the open one. Callers drive the display through
 * setSelectedPosition, setPlayingPosition, setMenuMode, clearSelection and updateDownloadProgress,
 * and getView rebuilds rows from that shared state. Taps go through RingItemClickListener
 * subclasses cached on each row's views and are forwarded to the RingItemActionListener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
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
 *
 * 铃声列表Adapter
 *
 */
public class RingMenuListAdapter extends BaseAdapter
{
    /* 数据 */
    private List items;

    /* 环境 */
    private Context context;

    /* 列表 */
    private ListView listView;

    /* 界面层 */
    private LayoutInflater inflater;

    /**
     * Row whose panel is open; -1 means none. RingOpenClickListener reads it directly to decide
     * whether a tap should also start playback.
     */
    int selectedPosition = -1; // 当前选中的列表项位置
    private boolean buttonsHidden = false;
    /**
     * Row selected before the last change. hideMenuWithAnimation plays the collapse animation only
     * on this row, then resets it to -1 so the animation runs once.
     */
    private int previousPosition = -1; // 上次选中的列表项位置

    // 每行的菜单显示模式（正常、下载中、下载暂停）
    private int menuMode;

    /* 点菜单项动画效果 */
    private boolean animationEnabled = true;

    /**
     * Package-visible so the click listeners can forward to it. Each listener does nothing while
     * it is null.
     */
    RingItemActionListener listener;

    /* 展开分类提供者 */
    private OpenningCategoryProvider categoryProvider;

    /* 分类的tag */
    Object categoryTag;

    // 分类名称
    private String categoryName;

    /* 颜色铃颜色值和格式化字串 */
    private String colorRingFormat;
    /**
     * Index colour of the first three rows (positions 0 to 2); normalColor is used for all other
     * rows.
     */
    private int topRankColor;
    private int normalColor;

    // 正在播放的位置
    private int playingPosition;

    // 当前操作的播放对象
    private PlayableItem playingItem;

    // 下载进度
    private int downloadProgress;

    // 下载进度最大值
    private int downloadMax;

    /**
     * categoryProvider must be non-null, because isMenuOpenForPosition calls it on every getView
     * without a check.
     */
    public RingMenuListAdapter(List items, Context context, ListView listView,
            RingItemActionListener listener, OpenningCategoryProvider categoryProvider,
            Object categoryTag, String categoryName)
    {
        this.items = items;
        this.context = context;
        this.listView = listView;

        this.inflater = LayoutInflater.from(context);
        this.menuMode = 0;
        this.listener = listener;
        this.categoryProvider = categoryProvider;
        this.categoryTag = categoryTag;
        this.categoryName = categoryName;

        // Used with String.format in getView to show the colour-ring count beside the menu label.
        this.colorRingFormat = context.getResources().getString(R.string.work_menu_colorring_with_nub);

        this.topRankColor = context.getResources().getColor(R.color.client_normal_red);
        this.normalColor = Color.parseColor("#999999");
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setSelectedPosition(int position)
    {
        // Remembers the old row so the next rebind can collapse it with an animation while the new
        // row expands.
        previousPosition = selectedPosition;
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void updateDownloadProgress(int progress, int max)
    {
        // Once stored progress is above 0, a non-positive update is dropped, so a stray 0 cannot
        // reset the bar mid-download. For example, with 40 stored, (0, 100) is ignored; after
        // resetDownloadProgress the same call is accepted.
        if (progress <= 0 && this.downloadProgress > 0)
        {
            return;
        }

        downloadProgress = progress;
        downloadMax = max;

        // Only the selected row's views are updated in place, without notifyDataSetChanged, so the
        // list is not rebuilt on every progress tick. The stored values let showDownloadingState
        // restore the bar when the row is rebound.
        if (selectedPosition >= 0)
        {
            // Null when the selected row is scrolled out of view; in that case only the stored
            // values change.
            View subView = getItemViewAt(selectedPosition, listView);

            if (subView != null)
            {
                RingItemViewHolder holder = (RingItemViewHolder)subView.getTag();

                if (holder != null)
                {
                    // 下载进度显示
                    holder.downloadProgressText.setText(ProgressFormatter.formatProgress(downloadProgress, downloadMax));
                    holder.downloadProgressBar.setMax(max);
                    holder.downloadProgressBar.setProgress(progress);
                }
            }
        }
    }

    public void setPlayingItem(PlayableItem playingItem)
    {
        this.playingItem = playingItem;
    }

    public void setItems(List items, boolean notifyDataSetChanagd)
    {
        // Passing false leaves visible rows showing the old data until the next
        // notifyDataSetChanged.
        this.items = items;

        if (notifyDataSetChanagd)
        {
            notifyDataSetChanged();
        }
    }

    public void clearSelection()
    {
        // Turns off the collapse animation, so the row in previousPosition simply disappears on
        // the next rebind. hideMenuWithAnimation turns animation back on after that.
        animationEnabled = false;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so getView is never asked for a row.
        return items != null ? items.size() : 0;
    }

    public void setPlayingPosition(int position)
    {
        // playingPosition is always stored. Only a change of row moves the selection and resets
        // the menu to mode 0, so a newly chosen row never opens in a download state.
        playingPosition = position;

        // 先收起上次点开的
        if (selectedPosition != position)
        {
            previousPosition = selectedPosition;
            selectedPosition = position;

            menuMode = 0;
        }

        notifyDataSetChanged();
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    // 重置下载进度
    public void resetDownloadProgress()
    {
        // Clears the stored progress so the guard in updateDownloadProgress accepts a starting
        // value of 0 again.
        downloadProgress = 0;
        downloadMax = 0;
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are plain positions, so they do not follow an item when setItems changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        RingItemViewHolder holder;

        // New rows are inflated and get a holder stored as the view tag; recycled rows reuse their
        // holder.
        if (view == null)
        {
            view = inflater.inflate(R.layout.ringitem, null);

            holder = createViewHolder(view);


            view.setTag(holder);
        }
        else
        {
            holder = (RingItemViewHolder)view.getTag();
        }

        QueryRingResListResult.RingResItem item = (QueryRingResListResult.RingResItem)getItem(position);

        holder.indexText.setText(String.valueOf((position + 1)));
        // Positions 0 to 2, displayed as 1 to 3, use the top-rank colour.
        switch (position)
        {
            case 0:
            case 1:
            case 2:
                holder.indexText.setTextColor(topRankColor);
                break;
            default:
                holder.indexText.setTextColor(normalColor);
                break;
        }
        // From position 999, displayed as 1000, the number has four digits and gets the smaller
        // 12sp text.
        if (position >= 999)
        {
            holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        else
        {
            holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        bindItemListeners(item, position, holder, view);
        holder.singerText.setText(joinSingerAndDesc(item.mSinger, item.mRingResDesc));
        holder.titleText.setTextWithRingType(item.getTitle(), resolveRingType(item));

        PlayerService ps;

        // 设置播放状态
        boolean isPlaying = false;
        boolean isPreparing = false;
        // The player service is queried only for the row at playingPosition, and only after a
        // playing item was set. Because the service lookup is the last operand, it is skipped in
        // every other case.
        if (playingItem != null && playingPosition == position && (ps = MyApplication.getInstance().ensurePlayerService()) != null)
        {
            PlayableItem currentItem = ps.getCurrentItem();
            PlayState playState = ps.getPlayState();

            // Both playing and preparing require the service's current item to be the same object
            // as playingItem.
            isPlaying = playingItem == currentItem && (playState == PlayState.PLAYING);

            isPreparing = playingItem == currentItem && (playState == PlayState.PREPARE || playState == PlayState.OPENING);
            // A local music item is never shown as preparing, only as playing or idle.
            if (currentItem instanceof LocalMusicItem)
            {
                isPreparing = false;
            }
        }

        if (isPlaying)
        {
            holder.playButton.setPlayStatusIcon(R.drawable.btn_play_stop);
            // While playing, the button shows the service's current play progress.
            int progress = PlayerHolder.getPlayerServiceFor(null).getPlayProgress();
            holder.playButton.showPlaying(progress);
        }
        else if (isPreparing)
        {
            holder.playButton.showPreparing();
        }
        else
        {
            holder.playButton.setPlayStatusIcon(R.drawable.btn_play_start);
        }

        holder.playButton.setPauseBgImg(R.drawable.btn_play_stop);

        // The panel opens only for the selected row of the category currently reported as open;
        // every other row is collapsed.
        if (isMenuOpenForPosition(position))
        {
            dispatchMenuMode(holder, item, position);
        }
        else
        {
            this.hideMenuWithAnimation(holder, position);
        }

        // 铃声相关
        if (!TextLayoutUtils.isBlank(item.mDiyRingCount))
        {
            // A blank or "0" count shows the plain label. Any other value is formatted by
            // CountFormatter and inserted into colorRingFormat.
            if (!"0".equals(item.mDiyRingCount))
            {
                // 彩铃数 > 0
                holder.setColorRingText.setText(String.format(colorRingFormat, CountFormatter
                    .formatCountText(item.mDiyRingCount)));
            }
            else
            {
                holder.setColorRingText.setText(context.getResources().getString(R.string.work_menu_colorring));
            }
        }
        else
        {
            holder.setColorRingText.setText(context.getResources().getString(R.string.work_menu_colorring));
        }

        // 收藏功能
        String enjoyFormat = CountFormatter.formatCount(item.getLikeCount());
        holder.enjoyCountText.setText(enjoyFormat);
        Drawable drawable;
        // The liked state picks both the small like icon and the top drawable of the menu's store
        // entry.
        if (item.isLike())
        {
            holder.enjoyImage.setImageResource(R.drawable.like_true);
            drawable = context.getResources().getDrawable(R.drawable.btn_setwork_store_true);
        }
        else
        {
            holder.enjoyImage.setImageResource(R.drawable.like_false);
            drawable = context.getResources().getDrawable(R.drawable.btn_setwork_store_false);
        }
        holder.storeText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        return view;
    }

    /**
     * Callers compare the result with ICE_CREAM_SANDWICH (API 14) to choose between animations and
     * plain layout changes.
     */
    public static int getSdkVersion()
    {
        int sdkVersion = 0;

        try
        {
            sdkVersion = Build.VERSION.SDK_INT;
        }
        catch (NumberFormatException e)
        {
        }

        return sdkVersion;
    }

    private boolean isMenuOpenForPosition(int position)
    {
        Object openningCategoryTag = categoryProvider.getOpenningCategoryTag();
        // Tags are compared by reference. Several adapters can share one provider, and only the
        // one whose tag the provider returns shows an open row.
        return position == selectedPosition && openningCategoryTag == categoryTag;
    }

    private void dispatchMenuMode(final RingItemViewHolder holder, final QueryRingResListResult.RingResItem item, int position)
    {
        // menuMode 0 shows the action menu, 1 the downloading state with a pause icon, and 2 the
        // paused state with a start icon. Any other value leaves the panel as the recycled view
        // last had it.
        switch (menuMode)
        {
        case 0:
            showMenuLayout(holder, item, position);
            break;

        case 1:
            showDownloadingState(holder, item, position);
            break;

        case 2:
            showDownloadPausedState(holder, item, position);
            break;
        }
    }

    /**
     * 下载暂停状态
     *
     * @param holder
     * @param item
     * @param position
     */
    private void showDownloadPausedState(final RingItemViewHolder holder, final QueryRingResListResult.RingResItem item, int position)
    {
        // Like showDownloadingState but without refreshing the progress, so the bar keeps what it
        // last showed. The bottom margin is reset to 0 without animation.
        LinearLayout.LayoutParams menuParam = (LinearLayout.LayoutParams)holder.businessLayout.getLayoutParams();
        menuParam.bottomMargin = 0;
        setPlayIndexVisible(holder, false);

       holder.businessLayout.setVisibility(View.VISIBLE);

       holder.menuLayout.setVisibility(View.GONE);
       holder.downloadLayout.setVisibility(View.VISIBLE);
       holder.downloadProgressLayout.setVisibility(View.VISIBLE);

        // 下载状态图标变为播放
        holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
    }

    /**
     * 下载中状态
     *
     * @param holder
     * @param position
     */
    private void showDownloadingState(final RingItemViewHolder holder, final QueryRingResListResult.RingResItem item, int position)
    {
        // Shows the download area instead of the menu and fills the progress text and bar from the
        // values kept by updateDownloadProgress.
        LinearLayout.LayoutParams menuParam = (LinearLayout.LayoutParams)holder.businessLayout.getLayoutParams();
        menuParam.bottomMargin = 0;
        setPlayIndexVisible(holder, false);

       holder.businessLayout.setVisibility(View.VISIBLE);

        holder.menuLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
        holder.downloadProgressLayout.setVisibility(View.VISIBLE);

        // 下载进度显示
        holder.downloadProgressText.setText(ProgressFormatter.formatProgress(downloadProgress, downloadMax));
        holder.downloadProgressBar.setMax(downloadMax);
        holder.downloadProgressBar.setProgress(downloadProgress);

        // 下载状态图标变为暂停
        holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
    }

    /**
     * Passing true shows the index and hides the play button, as for collapsed rows. Passing false
     * shows the play button, as for the open row.
     */
    private void setPlayIndexVisible(RingItemViewHolder holder, boolean hide)
    {
        if (hide)
        {
            holder.playButton.setVisibility(View.GONE);
            holder.indexText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.indexText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示下方菜单条
     *
     * @param holder
     * @param position
     */
    private void showMenuLayout(RingItemViewHolder holder, QueryRingResListResult.RingResItem item, int position)
    {
        // 动画
        if (RingMenuListAdapter.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // From API 14 the panel expands with a 250 ms animation; older versions only set the
            // bottom margin to 0.
            ExpandAnimation animation = new ExpandAnimation(holder.businessLayout,
                    250);
            holder.businessLayout.startAnimation(animation);
        }
        else
        {
            LinearLayout.LayoutParams menuParam = (LinearLayout.LayoutParams)holder.businessLayout.getLayoutParams();
            menuParam.bottomMargin = 0;
        }
        setPlayIndexVisible(holder, false);

       holder.businessLayout.setVisibility(View.VISIBLE);

        holder.menuLayout.setVisibility(View.VISIBLE);
        holder.downloadLayout.setVisibility(View.GONE);
        holder.downloadProgressLayout.setVisibility(View.GONE);

        if (isMenuOpenForPosition(position) && item != null)
        {
            ViewHelper.setupColorRingButton(context, holder.setColorRingText, holder.setColorRingText, true);
        }
    }
    
	/**
	 * The operator comes from the config only for a logged-in user and is 0 otherwise. The item
	 * decides from that value whether a colour ring can be set, and a null item gives false.
	 */
	private boolean canSetColorRing(QueryRingResListResult.RingResItem item)
	{
		boolean canSetColorRing = false;
		final ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		int operator = 0;
		if (configInfo != null && configInfo.isLogin())
		{
			operator = configInfo.getOperator();
		}

		if (item != null && item.isCanSetColorRing(operator))
		{
			canSetColorRing = true;
		}
		return canSetColorRing;
	}

    private void bindItemListeners(

            final QueryRingResListResult.RingResItem item, final int position,
            final RingItemViewHolder holder, final View view)
    {
        // Whenever no listener is stored under the keyed tag, the row root gets a listener that
        // does nothing, so taps on the row body are taken by the row itself.
        Object tag = view.getTag(R.id.adapter_clike_listener_tag);

        if (tag == null)
        {
            view.setOnClickListener(new RingNoOpClickListener());
        }


        // Each listener is cached on its view under R.id.adapter_clike_listener_tag. A recycled
        // view reuses it, and updateItem points it at the new position and item instead of
        // allocating a new one.
        RingOpenClickListener openClickListener = (RingOpenClickListener)holder.titleLayout.getTag(R.id.adapter_clike_listener_tag);

        if (openClickListener == null)
        {
            openClickListener = new RingOpenClickListener(this, position, item);
            holder.titleLayout.setTag(R.id.adapter_clike_listener_tag, openClickListener);
        }
        else
        {
            openClickListener.updateItem(position, item);
        }
        holder.titleLayout.setOnClickListener(openClickListener);

        RingPlayClickListener playClickListener =
                (RingPlayClickListener)holder.playButton.getTag(R.id.adapter_clike_listener_tag);
        if (playClickListener == null)
        {
            playClickListener =
                    new RingPlayClickListener(this, position, item);
            holder.playButton.setTag(R.id.adapter_clike_listener_tag, playClickListener);
        }
        else
        {
            playClickListener.updateItem(position, item);
        }
        holder.playButton.setOnClickListener(playClickListener);
	      
        // 收藏功能事件
        tag = holder.enjoyContainer.getTag(R.id.adapter_clike_listener_tag);

        // The like container is bound on every row, whether selected or not.
        if (tag == null)
        {
            StoreClickListener storeClickListener =
                new StoreClickListener(this, position, item);
            holder.enjoyContainer.setOnClickListener(storeClickListener);
            holder.enjoyContainer.setTag(R.id.adapter_clike_listener_tag, storeClickListener);
        }
        else
        {
            StoreClickListener storeClickListener = (StoreClickListener)tag;
            storeClickListener.updateItem(position, item);
            holder.enjoyContainer.setOnClickListener(storeClickListener);
        }

        // Menu and download controls are bound only for the selected row. Other rows have them
        // cleared, so a collapsed row cannot fire menu actions.
        if (selectedPosition == position)
        {
            // When the item cannot take a colour ring, the entry is hidden rather than rebound.
            if (canSetColorRing(item))
            {
                tag = holder.setColorRingText.getTag(R.id.adapter_clike_listener_tag);

	            if (tag == null)
	            {
	                RingSetColorRingClickListener setColorRingClickListener =
	                    new RingSetColorRingClickListener(this, position, item);
	                holder.setColorRingText.setOnClickListener(setColorRingClickListener);
	                holder.setColorRingText.setTag(R.id.adapter_clike_listener_tag, setColorRingClickListener);
	            }
	            else
	            {
	                RingSetColorRingClickListener setColorRingClickListener = (RingSetColorRingClickListener)tag;
	                setColorRingClickListener.updateItem(position, item);
	                holder.setColorRingText.setOnClickListener(setColorRingClickListener);
	            }
	
	            holder.setColorRingText.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.setColorRingText.setVisibility(View.GONE);
            }



            // Both download entries use RingDownloadClickListener: this one with true to download
            // the ring, and setLocalRingView with false to set it as the local ring.
            tag = holder.downloadRingView.getTag(R.id.adapter_clike_listener_tag);

            if (tag == null)
            {
                RingDownloadClickListener downloadClickListener =
                    new RingDownloadClickListener(this, position, item, true);
                holder.downloadRingView.setOnClickListener(downloadClickListener);
                holder.downloadRingView.setTag(R.id.adapter_clike_listener_tag, downloadClickListener);
            }
            else
            {
                RingDownloadClickListener downloadClickListener = (RingDownloadClickListener)tag;
                downloadClickListener.updateItem(position, item);
                holder.downloadRingView.setOnClickListener(downloadClickListener);
            }



            tag = holder.setLocalRingView.getTag(R.id.adapter_clike_listener_tag);

            if (tag == null)
            {
                RingDownloadClickListener downloadClickListener =
                    new RingDownloadClickListener(this, position, item, false);
                holder.setLocalRingView.setOnClickListener(downloadClickListener);
                holder.setLocalRingView.setTag(R.id.adapter_clike_listener_tag, downloadClickListener);
            }
            else
            {
                RingDownloadClickListener downloadClickListener = (RingDownloadClickListener)tag;
                downloadClickListener.updateItem(position, item);
                holder.setLocalRingView.setOnClickListener(downloadClickListener);
            }



            // The menu's store entry and the like container each have their own
            // StoreClickListener, and both report onClickStore.
            tag = holder.storeText.getTag(R.id.adapter_clike_listener_tag);

            if (tag == null)
            {
                StoreClickListener storeClickListener =
                    new StoreClickListener(this, position, item);
                holder.storeText.setOnClickListener(storeClickListener);
                holder.storeText.setTag(R.id.adapter_clike_listener_tag, storeClickListener);
            }
            else
            {
                StoreClickListener storeClickListener = (StoreClickListener)tag;
                storeClickListener.updateItem(position, item);
                holder.storeText.setOnClickListener(storeClickListener);
            }

            // The download control is bound in every menu mode, including mode 0, where its layout
            // is hidden.
            tag = holder.downloadControl.getTag(R.id.adapter_clike_listener_tag);

            if (tag == null)
            {
                DownloadCtrlClickListener downloadCtrlClickListener =
                    new DownloadCtrlClickListener(this, position, item);
                holder.downloadControl.setOnClickListener(downloadCtrlClickListener);
                holder.downloadControl.setTag(R.id.adapter_clike_listener_tag, downloadCtrlClickListener);
            }
            else
            {
                DownloadCtrlClickListener downloadCtrlClickListener = (DownloadCtrlClickListener)tag;
                downloadCtrlClickListener.updateItem(position, item);
                holder.downloadControl.setOnClickListener(downloadCtrlClickListener);
            }
        }
        else
        {
            clearItemListeners(holder);
        }
    }

    /**
     * Removes click handling from the menu and download views but leaves the cached listeners in
     * their tags, so a later selection reuses them. The title, play button and like container keep
     * their listeners.
     */
    private void clearItemListeners(final RingItemViewHolder holder)
    {
        if (holder != null)
        {

            holder.menuLayout.setOnClickListener(null);

            holder.setColorRingText.setOnClickListener(null);

            holder.downloadRingView.setOnClickListener(null);
            holder.setLocalRingView.setOnClickListener(null);

            holder.storeText.setOnClickListener(null);

            holder.downloadProgressLayout.setOnClickListener(null);
            holder.downloadControl.setOnClickListener(null);

            if (null != holder.downloadProgressText)
            {
                holder.downloadProgressText.setOnClickListener(null);
            }
        }
    }

    /**
     * For example, ("A", "B") gives "A · B", and a blank singer with desc "B" gives " · B". A
     * blank desc returns the singer, or "" when the singer is blank too.
     */
    public static String joinSingerAndDesc(String singer, String desc)
    {
        if (TextLayoutUtils.isBlank(singer))
        {
            singer = "";
        }
        if (!TextLayoutUtils.isBlank(desc))
        {
            return String.format("%1$s \u00b7 %2$s", singer, desc);
        }
        else
        {
            return singer;
        }
    }

    /**
     * Looks up every view of the inflated ringitem layout once, so getView can rebind through the
     * holder.
     */
    private RingItemViewHolder createViewHolder(View layout)
    {
        RingItemViewHolder holder = new RingItemViewHolder();

        // 标题部分
        holder.titleLayout = layout.findViewById(R.id.ringitem_title_layout);
        holder.indexText = (TextView)layout.findViewById(R.id.ringitem_index);
        holder.playButton =  (PlayButton)layout.findViewById(R.id.ringitem_play_btn);
        holder.singerText = (TextView)layout.findViewById(R.id.ringitem_singer);
        holder.titleText = (MultiLineTextView)layout.findViewById(R.id.ringitem_title);

        // 按钮部分
        holder.businessLayout = layout.findViewById(R.id.work_business_layout);
        holder.menuLayout = layout.findViewById(R.id.work_menu_layout);
        holder.setColorRingText = (TextView)layout.findViewById(R.id.work_set_colorring);

        holder.downloadRingView = layout.findViewById(R.id.work_download_ring);
        holder.storeText = (TextView) layout.findViewById(R.id.work_store_ring);
        holder.setLocalRingView = layout.findViewById(R.id.work_set_localring);
        
        holder.enjoyContainer = layout.findViewById(R.id.ringitem_enjoy_image_container);
        holder.enjoyCountText = (TextView)layout.findViewById(R.id.enjoy_count);
        holder.enjoyImage = (ImageView)layout.findViewById(R.id.enjoy_image);

        // 下载进度部分
        holder.downloadLayout = layout.findViewById(R.id.work_download_layout);
        holder.downloadProgressLayout = layout.findViewById(R.id.work_downloadprogress_layout);
        holder.downloadControl = (ImageView)layout.findViewById(R.id.work_download_control);
        holder.downloadProgressText = (TextView)layout.findViewById(R.id.work_download_progress_text);
        holder.downloadProgressBar = (ProgressBar)layout.findViewById(R.id.work_download_progressdlg_pb);

        return holder;
    }

    /**
     * Ring type passed to the title view: 1 for a cool ring, which takes precedence; 2 when a
     * colour ring can be set; 0 otherwise.
     */
    private int resolveRingType(QueryRingResListResult.RingResItem item)
    {
        int ringType = 0;
        if (item.isCoolRingRes())
        {
            ringType = 1;
        }
        else if (canSetColorRing(item))
        {
            ringType = 2;
        }
        return ringType;
    }



    /**
     * 隐藏下方菜单，上次选中的列表项带收起动画
     *
     * @param holder
     * @param position
     */
    private void hideMenuWithAnimation(RingItemViewHolder holder, int position)
    {
        // A collapsed row shows its index instead of the play button.
        setPlayIndexVisible(holder, true);

        if (RingMenuListAdapter.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) // 安卓版本不低于4.0
        {
            // SDK版本不低于14，使用内置动画效果
            if (position == previousPosition)
            {
                // Only the previously selected row gets the 250 ms collapse animation. After
                // clearSelection it is hidden at once instead, and animation is switched back on
                // for the next change.
                if (animationEnabled)
                {
                    CollapseAnimation animation = new CollapseAnimation(
                            holder.businessLayout, 250);
                    holder.businessLayout.startAnimation(animation);
                    previousPosition = -1;
                }
                else
                {
                    holder.businessLayout.setVisibility(View.GONE);

                    animationEnabled = true;
                }
            }
            else
            {
                // Every other row, and every row before API 14, is hidden without animation.
                holder.businessLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.businessLayout.setVisibility(View.GONE);
        }
    }

    public int getMenuMode()
    {
        return menuMode;
    }

    public void setMenuMode(int menuMode)
    {
        // Rebinds only on an actual change, so setting the same mode repeatedly does not refresh
        // the list.
        if (this.menuMode != menuMode)
        {
            this.menuMode = menuMode;
            notifyDataSetChanged();
        }
    }


    /**
     *
     * 根据索引返回当前索引处的view。<br/>
     *
     * @param index
     * @param listView
     * @return
     */
    public static View getItemViewAt(int index, ListView listView)
    {
        // Converts an adapter position to a child index among the visible rows. For example, with
        // first visible position 5 and one header, index 7 maps to child 7 - (5 - 1) = 3.
        // Positions outside the visible range give null from getChildAt.
        return listView.getChildAt(index - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount()));
    }
}
