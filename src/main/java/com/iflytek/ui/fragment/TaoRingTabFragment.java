/*
 * Network answers arrive on listener callbacks and are posted to mHandler as small Runnable tasks,
 * which call back into this fragment's package-private fields and methods. Category answers build
 * per-category arrays that share the category list's indexes. Each page's rows come from
 * mResourceMap, the disk cache or a page request, all keyed by category id and ring type.
 * mRefreshRequest and mMoreRequest mark requests in flight and hold back further ones until the
 * tasks clear them. Downloads run one DownloadTask at a time and report to the list of the
 * category in mOpeningCategory.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.ToastUtil;
import com.iflytek.control.dialog.OnRingSetListener;
import com.iflytek.control.dialog.RingOptionsDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.WorkSaveCallback;
import com.iflytek.control.gnactivity.QueryColResRequest;
import com.iflytek.control.gnactivity.QueryColResResult;
import com.iflytek.control.gnpush.KuRingCordovaActivity;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.DownloadListener;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycategory.QueryCategoryRequest;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.storering.StoreRingRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHolder;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.search.SearchActivity;
import com.iflytek.ui.viewentity.adapter.CategoryAdapter;
import com.iflytek.ui.viewentity.adapter.OpenningCategoryProvider;
import com.iflytek.ui.viewentity.adapter.RingItemActionListener;
import com.iflytek.ui.viewentity.adapter.RingMenuListAdapter;
import com.iflytek.utility.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "browse rings" tab: the server's categories as tabs over a pager (the first four in the bar,
 * the others in its "more" popup), each page the category's rings, fetched a page at a time (more
 * when the list is scrolled to its end or pulled up; a pull down or a tap on the open category's
 * tab fetches it anew). What the last start fetched shows until the server answers. A row previews
 * its ring, and downloads it to keep or to set as a local ring. A campaign of the server
 * (querycolres) shows as a banner. The title bar opens the search.
 */
public class TaoRingTabFragment extends BaseBLIVFragment implements HttpResponseListener,
        RingItemActionListener, OpenningCategoryProvider, OnRingSetListener, DownloadListener, WorkSaveCallback {

    /**
     * Rows asked for in each page request, load-more requests included.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Sent with every page request and appended to every cache key, so a list cached under one
     * type is never read for another.
     */
    String mRingType = "0";
    /**
     * Set only when a category answer succeeds; until then the lookup helpers return -1 or null.
     */
    QueryCategoryResult mCategoryResult;
    /**
     * Latest first-page result per categoryId_ringType key. Load-more pages go only to the
     * adapters, so this map never holds them.
     */
    final Map<String, QueryRingResListResult> mResourceMap = new HashMap<String, QueryRingResListResult>();
    ViewPager mViewPager;
    PullToRefreshListView[] mRefreshViewPagers;
    /** Per page: how many pages of the server are shown, and whether more follow. */
    private int[] mLoadedPages;
    private boolean[] mHasMore;
    /**
     * Holds up to four category tabs, each at its category's index, followed by the more tab at
     * index 4.
     */
    private LinearLayout mCategoryBar;
    private TextView mBanner;

    /** The category of the row whose menu is open (a CategoryItem), compared by identity. */
    Object mOpeningCategory;
    QueryRingResListResult.RingResItem mDownloadingItem;
    WebMusicItem mMusicItem;
    /**
     * True for a plain download: completion then adds the file to the media library instead of
     * opening the set-ring dialog.
     */
    boolean mOnlyDownload;
    int mProgressTick;
    /**
     * The one running download. Before it is replaced or paused, its listener is set to null and
     * it is cancelled.
     */
    private DownloadTask mDownloadTask;
    SetLocalRingDialog mSetLocalRingDlg;
    RingOptionsDialog mRingOptionsDlg;
    /**
     * The ring and category of the last set-colour-ring action, kept so bindCallerSuccess can
     * repeat it and onNeedDownload knows what to fetch.
     */
    QueryRingResListResult.RingResItem mColorRingItem;
    Object mColorRingCategory;

    QueryColResResult.ColRes mColres;
    /**
     * Each showColresWindow call assigns only one of these, depending on whether the campaign has
     * a link. The close listeners dismiss through them.
     */
    PopupWindow mGetMoneyWindow;
    PopupWindow mKnowWindow;

    /**
     * Non-null while a refresh is in flight. It blocks another refresh and any load-more until a
     * result or failure task calls cancelRefresh.
     */
    private HttpRequest mRefreshRequest;
    /**
     * Non-null while a load-more is in flight. onQueryMoreResult or cancelMoreRequest clears it; a
     * refresh does not.
     */
    private HttpRequest mMoreRequest;
    /**
     * The item createPlayableItem built for a ring of this tab; onClickPlay hands it to the row's
     * adapter after playOrStop.
     */
    private PlayableItem mLastPlayItem;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taoring_tab_layout, container, false);
        mCategoryBar = (LinearLayout) view.findViewById(R.id.taoring_category_bar);
        mBanner = (TextView) view.findViewById(R.id.taoring_colres_banner);
        mBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColresWindow();
            }
        });
        view.findViewById(R.id.taoring_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SearchActivity.class));
            }
        });
        mViewPager = (ViewPager) view.findViewById(R.id.taoring_viewpager);
        // Swiping to a page selects its category just as a tab tap does, and builds the page's
        // list on the first visit.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onCategorySelected(position);
            }
        });
        return view;
    }

    @Override
    protected void onHandleInitLogic() {
        // What the last start kept shows first, until the server answers.
        if (CacheForEverHelper.getQueryCategoryResult() != null) {
            onRequestCategoryResult(CacheForEverHelper.getQueryCategoryResult());
        }
        // Both answers come back to this fragment's own callbacks, and RequestResultTask or
        // RequestFailedTask tells them apart by request id.
        send(new QueryCategoryRequest(), this);
        send(new QueryColResRequest(), this);
    }

    private HttpRequest send(ProtocolRequest request, HttpResponseListener listener) {
        return HttpRequestSender.send(request, listener, request.getPostContent(), mActivity);
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestId) {
        // A null result takes the failure path. In both cases the work is posted to mHandler
        // rather than done inside the callback.
        if (result == null) {
            mHandler.postEvent(new RequestFailedTask(this, requestId));
        } else {
            mHandler.postEvent(new RequestResultTask(this, requestId, result));
        }
    }

    @Override
    public void onHttpRequestError(int requestId, int errorCode, String description) {
        mHandler.postEvent(new RequestFailedTask(this, requestId));
    }

    // ---- categories and their pages ----

    void onRequestCategoryResult(QueryCategoryResult result) {
        // Returning before any field changes keeps the categories already shown, for example ones
        // restored from the cache at start.
        if (result == null || !result.requestSuccess() || result.getCategoryList() == null) {
            toast(R.string.network_exception_retry_later, "TaoRingTabFragment::3");
            return;
        }
        mCategoryResult = result;
        CacheForEverHelper.save(result);
        int count = result.getCategoryList().size();
        // Every per-page array is rebuilt at the new count, so the lists, page counts and has-more
        // flags of the old categories are dropped.
        mRefreshViewPagers = new PullToRefreshListView[count];
        mLoadedPages = new int[count];
        mHasMore = new boolean[count];
        mCategoryBar.removeAllViews();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.taoring_category_tab,
                    mCategoryBar, false);
            tab.setText(result.getItem(i).mTitle);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab of the page in view refreshes that page. A tap on another
                    // tab switches pages, and onPageSelected then loads the new page.
                    if (mViewPager.getCurrentItem() == index) {
                        refreshCategory(index);
                    } else {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            if (i < 4) {
                mCategoryBar.addView(tab);
            }
            PullToRefreshListView page = new PullToRefreshListView(mActivity);
            // Each list asks for its next page when scrolled to its end. Pulling up does the same,
            // and pulling down refreshes the first page.
            page.getRefreshableView().setOnScrollListener(new MoreOnScroll(index));
            page.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    refreshCategory(index);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    queryMore(index);
                }
            });
            mRefreshViewPagers[i] = page;
        }
        // The first four categories sit in the bar, the others in the "more" popup.
        if (count > 4) {
            TextView more = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.taoring_category_tab,
                    mCategoryBar, false);
            more.setText(R.string.taoring_more);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreCategories(v);
                }
            });
            mCategoryBar.addView(more);
        }
        // The pager adapter takes its count from mRefreshViewPagers, so it is set only after that
        // array is filled.
        mViewPager.setAdapter(new CategoryPagerAdapter());
        if (count > 0) {
            // The page already current gets its list here, because otherwise onCategorySelected
            // runs only from page-change events.
            onCategorySelected(mViewPager.getCurrentItem());
        }
    }

    private void onCategorySelected(int index) {
        for (int i = 0; i < mCategoryBar.getChildCount(); i++) {
            // Any category index above three highlights the more tab: index 6 gives min(6, 4) = 4,
            // the child after the four category tabs.
            mCategoryBar.getChildAt(i).setSelected(i == Math.min(index, 4));
        }
        QueryCategoryResult.CategoryItem category = mCategoryResult.getItem(index);
        // Only a page with no adapter yet is filled. A list in mResourceMap shows without a
        // request. Otherwise a disk-cached list shows at once, and page 1 is still requested;
        // onRequestResourcePage replaces it when the answer comes.
        if (category != null && getAdapterByIndex(index) == null) {
            QueryRingResListResult shown = mResourceMap.get(getCategoryRingKey(category.mId, mRingType));
            if (shown != null) {
                showPage(index, shown);
            } else {
                QueryRingResListResult cached = (QueryRingResListResult) CacheForEverHelper.readCache(
                        getCategoryRingKey(category.mId, mRingType));
                if (cached != null) {
                    addCategoryRingResult(category.mId, cached);
                    showPage(index, cached);
                }
                send(createPageRequest(category.mId, 1), this);
            }
        }
    }

    private void showMoreCategories(View anchor) {
        ListView list = new ListView(mActivity);
        list.setAdapter(new CategoryAdapter(mActivity, mCategoryResult.getCategoryList(), null));
        final PopupWindow window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                window.dismiss();
                // getCategoryIndex matches by identity, so this relies on the popup's items being
                // the very objects in mCategoryResult's list.
                mViewPager.setCurrentItem(getCategoryIndex(parent.getItemAtPosition(position)));
            }
        });
        window.showAsDropDown(anchor);
    }

    /**
     * Page indexes start at 1. First loads and refreshes ask for page 1, and load-more asks for
     * mLoadedPages + 1, so after two pages it asks for page 3 of 20 rows.
     */
    private QueryRingResListRequest createPageRequest(String categoryId, int pageIndex) {
        QueryRingResListRequest request = new QueryRingResListRequest(mRingType);
        request.setCategoryId(categoryId);
        request.setPageIndex(String.valueOf(pageIndex));
        request.setPageSize(String.valueOf(PAGE_SIZE));
        return request;
    }

    void onRequestResourcePage(QueryRingResListResult result) {
        if (result == null) {
            toast(R.string.network_exception_retry_later, "TaoRingTabFragment::4");
            return;
        }
        if (!result.requestSuccess()) {
            toast(result.getReturnDesc());
            return;
        }
        // The tag is compared case-insensitively with the category ids. An answer for a category
        // no longer listed gives -1 and is dropped.
        int index = getCategoryIndexById(result.getTag());
        if (index < 0) {
            return;
        }
        String categoryId = mCategoryResult.getItem(index).mId;
        // The result goes to the disk cache, then the memory map, then the view. This order
        // matters because showPage reads paging state back from mResourceMap.
        CacheForEverHelper.saveCache(getCategoryRingKey(categoryId, mRingType), result);
        addCategoryRingResult(categoryId, result);
        showPage(index, result);
    }

    private void showPage(int index, QueryRingResListResult result) {
        PullToRefreshListView page = mRefreshViewPagers[index];
        // The adapter gets its own list, so rows appended later never enter the result kept in
        // mResourceMap. A null ring list shows as empty.
        List items = new ArrayList(result.getRingResList() == null ? new ArrayList() : result.getRingResList());
        page.setAdapter(new RingMenuListAdapter(items, mActivity, page.getRefreshableView(), this, this,
                mCategoryResult.getItem(index), mRingType));
        setListViewRefreshTime(index, null);
        // BOTH allows pull-up load-more; PULL_FROM_START leaves only pull-down refresh when the
        // server has nothing more.
        page.setMode(result.hasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /** Fetches the first page of the category anew. */
    private void refreshCategory(int index) {
        QueryCategoryResult.CategoryItem category = mCategoryResult.getItem(index);
        // Only one refresh runs at a time across all pages, so taps and pulls do nothing while one
        // is pending.
        if (category != null && mRefreshRequest == null) {
            mRefreshRequest = send(createPageRequest(category.mId, 1), new OnRefreshResultListener(this));
        }
    }

    /** Fetches the page after the last one shown of the category, while the server has more. */
    private void queryMore(int index) {
        QueryCategoryResult.CategoryItem category = mCategoryResult.getItem(index);
        // A load-more starts only when the page has more, nothing is loading and no refresh is
        // pending. Repeated scroll events at the list's end therefore send a single request.
        if (category != null && mHasMore[index] && mMoreRequest == null && mRefreshRequest == null) {
            mMoreRequest = send(createPageRequest(category.mId, mLoadedPages[index] + 1),
                    new OnQueryMoreResultListener(this));
        }
    }

    /** A further page arrived: its rings join the list of its category. */
    void onQueryMoreResult(QueryRingResListResult result) {
        // Cleared first so that a failed or dropped answer does not block the next load-more.
        mMoreRequest = null;
        if (!result.requestSuccess()) {
            toast(result.getReturnDesc());
            return;
        }
        int index = getCategoryIndexById(result.getTag());
        RingMenuListAdapter adapter = getAdapterByIndex(index);
        // An answer whose tag matches no category gives index -1, so there is no adapter and the
        // answer is dropped.
        if (adapter == null || result.getRingResList() == null) {
            return;
        }
        // The new list is the adapter's current rows followed by the received ones; for example,
        // 20 shown plus 20 received makes 40.
        List items = new ArrayList();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        items.addAll(result.getRingResList());
        adapter.setItems(items, true);
        // One more server page is now shown, so the next load-more asks for the page after it.
        mLoadedPages[index]++;
        mHasMore[index] = result.hasMore();
        mRefreshViewPagers[index].setMode(result.hasMore() ? PullToRefreshBase.Mode.BOTH
                : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    void cancelMoreRequest() {
        mMoreRequest = null;
    }

    /**
     * Cancels any pending refresh. mRefreshRequest stays set until cancelRefresh, which
     * RefreshFailedTask calls after this.
     */
    void stopTimer(int requestType) {
        if (mRefreshRequest != null) {
            mRefreshRequest.cancel();
        }
    }

    void cancelRefresh() {
        mRefreshRequest = null;
    }

    String getCategoryRingKey(String categoryId, String ringType) {
        // Shared key of mResourceMap and the disk cache; for example, category "12" with ring type
        // "0" gives "12_0".
        return categoryId + "_" + ringType;
    }

    void addCategoryRingResult(String categoryId, QueryRingResListResult result) {
        mResourceMap.put(getCategoryRingKey(categoryId, mRingType), result);
    }

    /**
     * The page shows its category's first page anew (time null means now; the list shows
     * no refresh time): paging starts over from it.
     */
    void setListViewRefreshTime(int index, Long time) {
        // With no entry for the category, has-more is false and load-more stays off until a first
        // page is stored.
        QueryRingResListResult first = mResourceMap.get(getCategoryRingKey(mCategoryResult.getItem(index).mId, mRingType));
        mLoadedPages[index] = 1;
        mHasMore[index] = first != null && first.hasMore();
    }

    private int getCategoryIndexById(Object categoryId) {
        if (mCategoryResult == null || categoryId == null) {
            return -1;
        }
        // The scan stops at the first index where getItem yields null. A null id or no categories
        // gives -1.
        for (int i = 0; mCategoryResult.getItem(i) != null; i++) {
            if (categoryId.toString().equalsIgnoreCase(mCategoryResult.getItem(i).mId)) {
                return i;
            }
        }
        return -1;
    }

    int getCategoryIndex(Object category) {
        if (mCategoryResult != null && category != null) {
            for (int i = 0; mCategoryResult.getItem(i) != null; i++) {
                // Matches by object identity, not by id. After a new category answer, objects from
                // the older answer give -1.
                if (mCategoryResult.getItem(i) == category) {
                    return i;
                }
            }
        }
        return -1;
    }

    RingMenuListAdapter getAdapterByIndex(int index) {
        // Returns null for -1, for any index outside the pages and before any categories exist, so
        // callers can pass an unresolved index straight in. A page not yet filled also gives null.
        if (mRefreshViewPagers == null || index < 0 || index >= mRefreshViewPagers.length) {
            return null;
        }
        return (RingMenuListAdapter) mRefreshViewPagers[index].getRefreshableView().getAdapter();
    }

    @Override
    public Object getOpenningCategoryTag() {
        return mOpeningCategory;
    }

    // ---- row actions ----

    @Override
    public void onClickOpen(RingMenuListAdapter adapter, int position, QueryRingResListResult.RingResItem item,
            Object categoryTag) {
        // Opening a row of another category first clears the selection on the old category's list.
        if (mOpeningCategory != categoryTag) {
            RingMenuListAdapter old = getAdapterByIndex(getCategoryIndex(mOpeningCategory));
            if (old != null) {
                old.clearSelection();
            }
            mOpeningCategory = categoryTag;
        }
        // Tapping the open row again closes it unless something is playing: with row 3 open and
        // nothing playing, a tap on 3 gives -1 and a tap on 5 gives 5.
        adapter.setSelectedPosition(adapter.getSelectedPosition() == position && !PlayerHolder.isPlaying()
                ? -1 : position);
    }

    @Override
    public void onClickPlay(RingMenuListAdapter adapter, int position, QueryRingResListResult.RingResItem item,
            Object categoryTag) {
        int category = getCategoryIndex(categoryTag);
        if (category != mCurPlayCategory) {
            RingMenuListAdapter old = getAdapterByIndex(mCurPlayCategory);
            if (old != null) {
                old.setPlayingPosition(-1);
            }
        }
        mCurPlayCategory = category;
        mOpeningCategory = categoryTag;
        playOrStop(item, position);
        // Set after playOrStop, together with the row position, so the adapter holds mLastPlayItem
        // as it stands at that point.
        adapter.setPlayingItem(mLastPlayItem);
        adapter.setPlayingPosition(position);
    }

    @Override
    protected PlayableItem createPlayableItem(Object ring, String cacheFile) {
        if (ring instanceof QueryRingResListResult.RingResItem) {
            // Ring rows stream from their audio URL with the host passed through FreeFlowHelper,
            // and the item is kept in mLastPlayItem. Other items go to the base class.
            mLastPlayItem = new UrlItem(FreeFlowHelper.replaceHost(mActivity,
                    ((QueryRingResListResult.RingResItem) ring).getAudioUrl()), mActivity);
            return mLastPlayItem;
        }
        return super.createPlayableItem(ring, cacheFile);
    }

    @Override
    protected void onPlayerStarted() {
        notifyPlayingAdapter();
    }

    @Override
    protected void onPlayerStopped() {
        notifyPlayingAdapter();
    }

    /**
     * Both player events redraw only the list of the category in mCurPlayCategory; -1 finds no
     * adapter and redraws nothing.
     */
    private void notifyPlayingAdapter() {
        RingMenuListAdapter adapter = getAdapterByIndex(mCurPlayCategory);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The playing page was replaced: the playback notification no longer leads back to a row. */
    void setPlayNotifiExitSecPgFlag() {
        mCurPlayCategory = -1;
        mCurPlayIndex = -1;
    }

    /**
     * Setting a colour ring is the carrier's paid business: it needs a login with a number, after
     * which the ring's options panel opens.
     */
    @Override
    public void onClickSetColorRing(RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item, Object categoryTag) {
        mColorRingItem = item;
        mColorRingCategory = categoryTag;
        ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
        // No config or no login asks for a login, and a login without a number asks to bind one.
        // Both use type 1, which bindCallerSuccess checks before repeating this call.
        if (config == null || !config.isLogin()) {
            loginWithCallerAtSetColorring(1);
        } else if (!config.hasCaller()) {
            bindCallerAtSetColorring(1);
        } else {
            mRingOptionsDlg = new RingOptionsDialog(mActivity, this, 0, item.getAudioUrl(), item.getId(),
                    item.getTitle(), null, item.getTitle(), item.getTitle(), mHandler, this, this, false, null);
            mRingOptionsDlg.showDialog();
        }
    }

    /** The login or number asked for at a set-colour-ring action is there: that action goes on. */
    @Override
    protected void bindCallerSuccess() {
        if (mBLIType == 1) {
            // Reset before repeating, so a later success does not set the ring again. A null
            // adapter works because onClickSetColorRing reads only the ring and category.
            mBLIType = -1;
            onClickSetColorRing(null, 0, mColorRingItem, mColorRingCategory);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRingOptionsDlg != null) {
            mRingOptionsDlg.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The options panel's ring buttons download the ring as the row's download does. */
    @Override
    public void onNeedDownload(String audioUrl) {
        mRingOptionsDlg.dismissDialog();
        // Passing download false makes completion open the set-ring dialog. The remembered
        // category becomes the opening category, and its list shows the progress.
        onClickDownload(null, 0, mColorRingItem, mColorRingCategory, false);
    }

    @Override
    public void onWorkSaveAndSetSucess(String workNo, String audioUrl) {
    }

    @Override
    public void onClickStore(final RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item, Object categoryTag) {
        ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
        // Storing needs a login. Without one, a login is asked for with type 21 and the tap is not
        // repeated.
        if (config == null || !config.isLogin()) {
            loginWithCaller(21, "请登录");
            return;
        }
        // The request asks for the opposite of the current mark: a stored ring is taken out and an
        // unstored one is stored. The callback then redraws the rows.
        storeRing(mActivity, item, !item.isLike(), new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the ring for the signed-in user, or takes a stored one out (store false; the stored
     * rings list on the Mine tab); the answer shows as a toast. On success the ring's mark follows,
     * then stored runs. The browsing tab, the search results and the works page send it.
     */
    public static void storeRing(final Activity activity, final QueryRingResListResult.RingResItem item,
            final boolean store, final Runnable stored) {
        HttpRequestSender.send(new StoreRingRequest(item.getId(), store), new HttpResponseListener() {
            @Override
            public void onHttpRequestCompleted(final BaseResult result, int requestId) {
                // The answer is shown through runOnUiThread because this static method has no
                // fragment handler.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.requestSuccess()) {
                            // The mark is set before stored runs, so the redraw sees it. A null
                            // result shows the network-timeout text, and a failed one shows the
                            // server's description.
                            item.mIsLike = store;
                            stored.run();
                            ToastUtil.makeToast(activity, store ? "收藏成功" : "已取消收藏", Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtil.makeToast(activity, result == null ? activity.getString(R.string.network_timeout)
                                    : result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onHttpRequestError(int requestId, int errorCode, String description) {
            }
        }, null, activity);
    }

    @Override
    public void onClickDownload(RingMenuListAdapter adapter, int position, QueryRingResListResult.RingResItem item,
            Object categoryTag, boolean download) {
        mOpeningCategory = categoryTag;
        mDownloadingItem = item;
        mOnlyDownload = download;
        mHandler.postEvent(new RingDownloadStartTask(this, item.getAudioUrl()));
    }

    /** Pauses the running download, or resumes the paused one. */
    @Override
    public void onClickDownloadCtrl(RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item, Object categoryTag) {
        // Mode 1 means downloading: it becomes 2, and the task is detached and cancelled. Mode 2
        // starts a new download task, and mode 0 does nothing.
        if (adapter.getMenuMode() == 1) {
            adapter.setMenuMode(2);
            if (mDownloadTask != null) {
                mDownloadTask.setListener(null);
                mDownloadTask.cancel();
            }
        } else if (adapter.getMenuMode() == 2) {
            startDownload();
        }
    }

    void startDownload() {
        // Any earlier download is detached and cancelled first, so only one task has this fragment
        // as its listener.
        if (mDownloadTask != null) {
            mDownloadTask.setListener(null);
            mDownloadTask.cancel();
        }
        mMusicItem = createDownloadItem(mActivity, mDownloadingItem);
        StoragePaths.getInstance().ensureRingDir();
        RingMenuListAdapter adapter = getAdapterByIndex(getCategoryIndex(mOpeningCategory));
        if (adapter != null) {
            adapter.setMenuMode(1);
        }
        mProgressTick = 0;
        mDownloadTask = new DownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingPath(), false);
        mDownloadTask.setListener(this);
        mDownloadTask.execute();
    }

    /**
     * The download of a ring of the server, named as MineTabFragment.formatLocalRingName reads it
     * back: the title, then "_" and the app's name.
     */
    public static WebMusicItem createDownloadItem(Activity activity, QueryRingResListResult.RingResItem ring) {
        String url = ring.getAudioUrl();
        // The extension comes only from the last path segment: ".../a/song.aac" gives aac, while
        // ".../v1.2/song" has its last dot before the last slash and gets mp3.
        int dot = url.lastIndexOf('.');
        String ext = dot > url.lastIndexOf('/') ? url.substring(dot + 1) : "mp3";
        WebMusicItem item = new WebMusicItem();
        item.setFileDownloadUrl(FreeFlowHelper.replaceHost(activity, url));
        item.setFileName(ring.getTitle() + "_" + activity.getString(R.string.app_name) + "." + ext);
        return item;
    }

    private RingMenuListAdapter downloadAdapter() {
        // Looked up from mOpeningCategory each time a callback arrives. When no adapter is found,
        // the callback posts nothing.
        return getAdapterByIndex(getCategoryIndex(mOpeningCategory));
    }

    @Override
    public void onDownloadStarted(WebMusicItem item) {
    }

    @Override
    public void onProgressMax() {
    }

    @Override
    public void onProgress(WebMusicItem item) {
        RingMenuListAdapter adapter = downloadAdapter();
        if (adapter != null) {
            mHandler.postEvent(new RingDownloadProgressTask(this, adapter, item.getCurrentDownloadingSize(),
                    item.getFileLength()));
        }
    }

    @Override
    public void onDownloadCompleted() {
        // Cleared first so a later pause tap has no finished task to cancel. The service is told
        // even when no list is found.
        mDownloadTask = null;
        KuRingManagerService.onRingDownloaded(mActivity);
        RingMenuListAdapter adapter = downloadAdapter();
        if (adapter != null) {
            mHandler.postEvent(new RingDownloadCompleteTask(this, adapter));
        }
    }

    @Override
    public void onError(boolean major) {
        RingMenuListAdapter adapter = downloadAdapter();
        if (adapter != null) {
            // major becomes the task's isConnection flag: true shows the system-busy toast, false
            // the network toast.
            mHandler.postEvent(new RingDownloadErrorTask(this, adapter, major));
        }
    }

    @Override
    public void onSdcardInvalid() {
        RingMenuListAdapter adapter = downloadAdapter();
        if (adapter != null) {
            mHandler.postEvent(new SdCardInvalidTask(this, adapter));
        }
    }

    @Override
    public void onSdcardSpaceError() {
        RingMenuListAdapter adapter = downloadAdapter();
        if (adapter != null) {
            mHandler.postEvent(new SdCardSpaceErrorTask(this, adapter));
        }
    }

    void toastAfterDownloadComplete() {
        toast(getString(R.string.taoring_download_complete, StoragePaths.getInstance().getRingPath()));
    }

    void hintSetLocalRingFaild(int type) {
        toast(R.string.set_failed);
    }

    @Override
    public void onRingSet(int operation, ContactInfo contact, boolean success) {
        if (!success) {
            hintSetLocalRingFaild(operation);
        }
    }

    void analyse(QueryRingResListResult.RingResItem item, String action) {
        QueryCategoryResult.CategoryItem category = mCategoryResult.getItem(getCategoryIndex(mOpeningCategory));
        StatEventManager.getInstance().addNewStat("taoring", category == null ? null : category.mId,
                category == null ? null : category.mTitle, NewStat.OBJTYPE_RING, item.getId(), NewStat.OBJTYPE_RING,
                action, null, 0, null);
    }

    // ---- campaign ----

    void onRequestActResult(QueryColResResult result) {
        // Any failure or empty list hides the banner and leaves mColres as it was.
        if (result == null || !result.requestSuccess() || result.colreslist == null || result.colreslist.isEmpty()) {
            mBanner.setVisibility(View.GONE);
            return;
        }
        mColres = result.colreslist.get(0);
        mBanner.setText(mColres.name);
        mBanner.setVisibility(View.VISIBLE);
    }

    /** The campaign's popup: with a link, one that goes to its page; without, one to read. */
    private void showColresWindow() {
        // A link counts only when it is non-blank after trimming, so "  " gives the read-only
        // popup with the know button.
        boolean hasLink = mColres.linkurl != null && mColres.linkurl.trim().length() > 0;
        View content = LayoutInflater.from(mActivity).inflate(R.layout.taoring_colres_popup, null);
        ((TextView) content.findViewById(R.id.taoring_popup_text)).setText(mColres.desc);
        View go = content.findViewById(R.id.taoring_popup_go);
        TextView close = (TextView) content.findViewById(R.id.taoring_popup_close);
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (hasLink) {
            mGetMoneyWindow = window;
            go.setOnClickListener(new GetMoneyGoListener(this));
            close.setOnClickListener(new GetMoneyCloseListener(this));
        } else {
            mKnowWindow = window;
            go.setVisibility(View.GONE);
            close.setText(R.string.taoring_know);
            close.setOnClickListener(new KnowWindowCloseListener(this));
        }
        window.showAtLocation(mBanner, Gravity.CENTER, 0, 0);
    }

    void goH5GetMoney(QueryColResResult.ColRes colres) {
        if (mGetMoneyWindow != null && mGetMoneyWindow.isShowing()) {
            mGetMoneyWindow.dismiss();
        }
        Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
        intent.putExtra(KuRingCordovaActivity.LINK_URL, colres.linkurl);
        intent.putExtra(KuRingCordovaActivity.TITLE, colres.name);
        startActivity(intent);
    }

    // ---- pager and paging ----

    private class CategoryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per category of the last successful category answer.
            return mRefreshViewPagers.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mRefreshViewPagers[position]);
            return mRefreshViewPagers[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryResult.getItem(position).mTitle;
        }
    }

    /** The end of a list in view asks for its next page. */
    private class MoreOnScroll implements AbsListView.OnScrollListener {
        private final int index;

        MoreOnScroll(int index) {
            this.index = index;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires once the last row is in view: with 20 rows, first visible 14 and 6 visible, 14
            // + 6 = 20 >= 20 asks for more. An empty list asks for nothing.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                queryMore(index);
            }
        }
    }
}
