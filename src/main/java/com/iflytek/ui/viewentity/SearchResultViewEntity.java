package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest2;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlItem;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rings that a search finds, page by page (searchringandsuit): the next page loads when the
 * list is scrolled to its end; a tap plays a ring, a second tap stops it. A voice search hands in
 * its first page, which shows without a request.
 */
public class SearchResultViewEntity extends BaseViewEntity implements HttpResponseListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private static final String PAGE_SIZE = "20";

    private final SearchKey mSearchKey;
    private final SearchRingAndSuitResult mFirstPage;
    private final List<QueryRingResListResult.RingResItem> mRings = new ArrayList<QueryRingResListResult.RingResItem>();
    private ArrayAdapter<QueryRingResListResult.RingResItem> mAdapter;
    private TextView mTipView;
    private HttpRequest2 mRequest;
    private int mPageIndex;
    private boolean mHasMore = true;
    private int mPlayingIndex = -1;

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
        mAdapter = new ArrayAdapter<QueryRingResListResult.RingResItem>(mActivity,
                android.R.layout.simple_list_item_2, android.R.id.text1, mRings) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                QueryRingResListResult.RingResItem ring = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(ring.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(ring.mSinger);
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        root.addView(listView);
        mTipView = new TextView(mActivity);
        mTipView.setGravity(Gravity.CENTER);
        mTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRequest == null && mHasMore) {
                    requestPage(mPageIndex + 1);
                }
            }
        });
        root.addView(mTipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (mFirstPage != null) {
            showPage(mFirstPage);
        } else {
            requestPage(1);
        }
        return root;
    }

    @Override
    public String getTitle() {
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
        mRequest = HttpRequestSender.send(request, this, null, mActivity);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRequest == null) {
                    return;
                }
                mRequest = null;
                if (result instanceof SearchRingAndSuitResult && result.requestSuccess()) {
                    showPage((SearchRingAndSuitResult) result);
                } else {
                    mTipView.setText(R.string.search_failed);
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int requestId, int errorCode, String description) {
        onHttpRequestCompleted(null, requestId);
    }

    private void showPage(SearchRingAndSuitResult page) {
        mPageIndex++;
        mHasMore = page.hasMore();
        if (page.getRingList() != null) {
            mRings.addAll(page.getRingList());
        }
        mAdapter.notifyDataSetChanged();
        if (mRings.isEmpty()) {
            mTipView.setText(R.string.search_no_result);
        } else {
            mTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        if (mRequest == null && mHasMore && mPageIndex > 0 && totalCount > 0
                && firstVisible + visibleCount >= totalCount) {
            requestPage(mPageIndex + 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlayerService player = MyApplication.getPlayerService();
        if (player == null) {
            return;
        }
        if (position == mPlayingIndex) {
            stopPlay();
            return;
        }
        String url = FreeFlowHelper.replaceHost(mActivity, mRings.get(position).getAudioUrl());
        player.play(new UrlItem(url, mActivity));
        mPlayingIndex = position;
    }

    public void stopPlay() {
        PlayerService player = MyApplication.getPlayerService();
        if (player != null && mPlayingIndex >= 0) {
            player.stop();
        }
        mPlayingIndex = -1;
    }

    @Override
    public void onDestroy() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
        stopPlay();
    }
}
