/*
 * Applies a pull-to-refresh response to the category page the fragment's view pager is showing.
 * For request types 120 and 160 with a successful result, it replaces the cached and in-memory
 * ring list for that category and rebuilds the page's adapter. It resets playback state when the
 * refreshed page is the one playing, and picks the pull mode by whether more pages exist. A failed
 * result shows the server's description; both outcomes end by cancelling the refresh, unless the
 * type is unhandled or the result is stale.
 */
package com.iflytek.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.ui.viewentity.adapter.RingMenuListAdapter;

class RefreshResultTask
  implements Runnable
{
  final OnRefreshResultListener listener;
  final BaseResult result;
  final int requestTypeId;

  RefreshResultTask(OnRefreshResultListener listener, BaseResult result, int requestTypeId)
  {
    this.listener = listener;
    this.result = result;
    this.requestTypeId = requestTypeId;
  }

  public void run()
  {
    if (this.result.requestSuccess())
    {
      // Starts true so that a page with no category item still ends in BOTH mode.
      boolean hasMore = true;
      int page = this.listener.fragment.mViewPager.getCurrentItem();
      // Only types 120 and 160 reach the code below; any other type returns without cancelling the
      // refresh.
      switch (this.requestTypeId)
      {
      default:
        return;
      case 120:
      case 160:
      }
      QueryCategoryResult.CategoryItem category = this.listener.fragment.mCategoryResult.getItem(page);
      Object tag = this.result.getTag();
      // a result tagged for another category is stale and ignored
      if ((tag != null) && ((category == null) || (!tag.toString().equalsIgnoreCase(category.mId))))
        return;
      if (category != null)
      {
        // The key combines the category id with the current ring type, so each ring type keeps its
        // own cached list for the same category.
        String cacheKey = this.listener.fragment.getCategoryRingKey(category.mId, this.listener.fragment.mRingType);
        // The old entry for this key is dropped before the new result is saved to the persistent
        // cache and added back through addCategoryRingResult.
        this.listener.fragment.mResourceMap.remove(cacheKey);
        QueryRingResListResult ringResult = (QueryRingResListResult)this.result;
        CacheForEverHelper.saveCache(cacheKey, ringResult);
        this.listener.fragment.addCategoryRingResult(category.mId, ringResult);
        PullToRefreshListView refreshView = this.listener.fragment.mRefreshViewPagers[page];
        ListView listView = refreshView.getRefreshableView();
        RingMenuListAdapter adapter = new RingMenuListAdapter(ringResult.getRingResList(), this.listener.fragment.mActivity, listView, this.listener.fragment, this.listener.fragment, category, this.listener.fragment.mRingType);
        refreshView.setAdapter(adapter);
        // The new adapter starts with no playing row, marked by -1.
        adapter.setPlayingPosition(-1);
        this.listener.fragment.setListViewRefreshTime(page, null);
        // The adapter the player was tied to has just been replaced, so playback on this page is
        // stopped and the exit flag is set.
        if (page == this.listener.fragment.mCurPlayCategory)
          this.listener.fragment.stopPlayer();
        if (this.listener.fragment.mCurPlayCategory == page)
          this.listener.fragment.setPlayNotifiExitSecPgFlag();
        hasMore = ringResult.hasMore();
      }
      this.listener.fragment.cancelRefresh();
      // BOTH also allows pulling from the end to load more; PULL_FROM_START allows only refresh
      // once the server reports no further pages.
      if (hasMore)
      {
        this.listener.fragment.mRefreshViewPagers[page].setMode(PullToRefreshBase.Mode.BOTH);
        return;
      }
      this.listener.fragment.mRefreshViewPagers[page].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      return;
    }
    // On a failed result the server's description is shown instead of a fixed network message.
    this.listener.fragment.toast(this.result.getReturnDesc());
    this.listener.fragment.cancelRefresh();
  }
}
