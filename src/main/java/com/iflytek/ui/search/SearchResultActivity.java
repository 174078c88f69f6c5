/*
 * Shows the results of a keyword or voice search and records search statistics. initViewEntity
 * works out the search key from the intent: a serialized key, a key parsed from the intent's URI,
 * or the keyword, singer and song of a serialized voice result. It then sets up the title bar and
 * hands everything to a SearchResultViewEntity, which also receives back presses and activity
 * results. The first search result given to setSearchResult enables analyseRingEvent, which sends
 * each event with the keyword's hot-word flag.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.bussness.SceneHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SearchResultViewEntity;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 关键字搜索结果
 */
public class SearchResultActivity extends BasePH20Activity
{
    public static final String KEY_SEATCHKEY = "search_key";
    public static final String KEY_VOICE_SEARCH_RESULT = "keyvoicesearchresult";
    public static final String KEY_FROM_TYPE = "from_type";
    public static final int KEY_FROM_HOT = 0;
    public static final int KEY_FROM_INPUT = 1;
    public static final int KEY_FROM_LENOVO = 2;
    public static final int KEY_FROM_RINGLABEL = 3;
    public static final String KEY_IS_VOICE = "key_is_voice";

    private SearchResultViewEntity mSearchEntity;
    private boolean mIsVoiceSearch = false;
    private QueryKeywordsResult mKeyWordsResult;

    @Override
    protected BaseViewEntity initViewEntity()
    {
        Intent intent = getIntent();
        SearchKey searchkey = (SearchKey)intent.getSerializableExtra(KEY_SEATCHKEY);
        if (searchkey == null)
        {
            // This runs only when no serialized key was passed; a blank keyword leaves the key
            // null.
            String keyword = parseKeyWordFromUrl(intent.getData());
            if (TextLayoutUtils.isNotBlank(keyword))
            {
                searchkey = new SearchKey(keyword);
            }
        }
        SearchRingAndSuitResult searchResult = null;
        try
        {
            // The voice result is read even when a key exists, so it is still recorded and passed
            // to the entity. An extra of another type throws ClassCastException, which is caught
            // below.
            searchResult = (SearchRingAndSuitResult)intent.getSerializableExtra(KEY_VOICE_SEARCH_RESULT);

            if (searchkey != null)
            {
            }
            else if (searchResult != null && searchResult instanceof SearchRingAndSuitResult)
            {
                // 语音搜索
                searchkey = new SearchKey(searchResult.mKeyWord, searchResult.mSinger, searchResult.mSong);
            }
            else
            {
                // With neither a key nor a voice result, no view entity is built.
                return null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        mKeyWord = searchkey.mKeyWord;
        setSearchResult(searchResult);
        mIsVoiceSearch = intent.getBooleanExtra(KEY_IS_VOICE, false);
        // Voice searches swap the right nav button for a share text button; other searches hide
        // the right buttons.
        if(mIsVoiceSearch){
            mDiyView.setVisibility(View.VISIBLE);
            mRightNavBtn.setVisibility(View.GONE);
            mDiyView.setText("分享");
            mDiyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        else
        {
            hideRightBtns();
        }

        // Defaults to KEY_FROM_INPUT when the extra is absent.
        int type = intent.getIntExtra(KEY_FROM_TYPE, KEY_FROM_INPUT);

        mSearchEntity = new SearchResultViewEntity(this, getApplication(), this, searchkey, type, searchResult);

        return mSearchEntity;
    }

    /**
     * 从url中解析关键字，取不到时将url改写为 scheme://query?... 的形式再解析
     * 
     * @return 关键字
     */
    private String parseKeyWordFromUrl(Uri uri)
    {
        if (uri == null)
        {
            return null;
        }
        String keyword = uri.getQueryParameter("key");
        if (TextLayoutUtils.isBlank(keyword))
        {
            String action = uri.getScheme() + "://";
            uri = Uri.parse(action + "query?" + uri.toString().substring(action.length()));
            keyword = uri.getQueryParameter("key");
        }
        return keyword;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    private String mKeyWord;

    @Override
    public void onBackBtnClick()
    {
        if(mSearchEntity!=null){
            // The entity's playback is stopped before the base class handles the back press.
            mSearchEntity.stopPlay();
        }
        super.onBackBtnClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSearchEntity != null)
        {
            mSearchEntity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The page end here pairs with the page start in onResume, so stats cover each visible
        // stretch.
        flowerCollectorPageEnd();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        flowerCollectorPageStart();
    }

    @Override
    protected String getScene()
    {
        return SceneHelper.getSearchResultScene();
    }

    private SearchRingAndSuitResult mSearchResult;

    /**
     * The first page that the search brought (a voice search's, or the entity's): the search is
     * recorded with it.
     */
    public void setSearchResult(SearchRingAndSuitResult result)
    {
        if (mSearchResult == null && result != null)
        {
            mSearchResult = result;
            // Only the first non-null result is kept and recorded, as action 1 with success 1 when
            // its ring list has rings, and 0 when the list is null or empty.
            analyseRingEvent(null, "1", result.getRingList() == null || result.getRingList().isEmpty() ? 0 : 1);
        }
    }
    
    @Override
    public void onRightNav()
    {
        super.onRightNav();
        // A tap on the right nav is recorded as action 30 with success 0.
        analyseRingEvent(null, "30", 0);        
    }
    
    /**
     * 声音打点分析
     * 
     * @param ring
     * @param actionType
     * @param success
     */
    public void analyseRingEvent(QueryRingResListResult.RingResItem ring, String actionType, int success)
    {

        // Nothing is sent until setSearchResult has stored a result.
        if (mSearchResult != null)
        {
            // direct is 1 when the keyword is a hot search word, otherwise 0.
            String direct = (isHotKey(mKeyWord)) ? "1" : "0";
            StatEventManager.getInstance().addSearchStat(mSearchResult, wordFrom(), direct, ring, String.valueOf(success),
                    actionType);
        }
    }
    
    /**
     * 搜索词来源
     * 
     * @return
     */
    private String wordFrom()
    {
    	return "1";
    }


    /**
     * 判断是否是热门搜索词
     * 
     * @param key
     */
    private boolean isHotKey(String key)
    {
        if (!TextLayoutUtils.isBlank(key))
        {
            // The hot word list is loaded from the cache on first need and kept; while the cache
            // has none, it is asked again on each call.
            if (mKeyWordsResult == null)
            {
                mKeyWordsResult = CacheForEverHelper.getQueryKeywordsResult();
            }
            if (mKeyWordsResult == null || mKeyWordsResult.isEmpty())
            {
                return false;
            }
            for (Object hotkey : mKeyWordsResult.getList())
            {
                // Case is ignored here, so Love matches love.
                if (key.equalsIgnoreCase((String) hotkey))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
