/*
 * Both server queries go through send with this activity as listener, and their answers are
 * applied on the UI thread. The hot list starts from the cached keyword result and is replaced and
 * re-cached when a fresh one arrives. Each edit clears the match rows, cancels the request still
 * in flight and sends one for the new text. mMatchKeys and mMatchAdapter are filled in step, so a
 * row's position picks its SearchKey.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordRequest;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ui.CustomBaseActivity;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The search input: a text box, the server's words that match what is typed (querysearchmatchword)
 * while it is typed, and the hot keywords (querykeywords) two to a row while it is empty. The typed
 * text, a matching word or a hot keyword opens SearchResultActivity with its from-type.
 */
public class SearchActivity extends CustomBaseActivity implements HttpResponseListener,
        SearchLabelAdapter.OnSearchKeyWordsListener {

    private EditText mInput;
    private ListView mHotList;
    private ListView mMatchList;
    private SearchLabelAdapter mHotAdapter;
    /**
     * Parallel to mMatchAdapter's rows, index for index. The adapter holds only the display text,
     * so the key for a clicked row is read here.
     */
    private final List<SearchKey> mMatchKeys = new ArrayList<SearchKey>();
    private ArrayAdapter<String> mMatchAdapter;
    /**
     * The match-word request in flight, or null when the box is empty.
     */
    private HttpRequest mMatchRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        mInput = (EditText) findViewById(R.id.search_input);
        mHotList = (ListView) findViewById(R.id.search_hot_list);
        mMatchList = (ListView) findViewById(R.id.search_match_list);
        // The last saved keyword result is shown before the network answers. With no cache, the
        // adapter gets a null list until the fresh result arrives.
        QueryKeywordsResult hot = CacheForEverHelper.getQueryKeywordsResult();
        mHotAdapter = new SearchLabelAdapter(this, hot == null ? null : hot.getList(), this);
        mHotList.setAdapter(mHotAdapter);
        mMatchAdapter = new ArrayAdapter<String>(this, R.layout.textsearchitem);
        mMatchList.setAdapter(mMatchAdapter);
        mMatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(mMatchKeys.get(position), SearchResultActivity.KEY_FROM_LENOVO);
            }
        });
        findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a box with only spaces starts no search.
                String text = mInput.getText().toString().trim();
                if (TextLayoutUtils.isNotBlank(text)) {
                    search(new SearchKey(text), SearchResultActivity.KEY_FROM_INPUT);
                }
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Both lists are cleared together to keep the index pairing, so stale matches
                // never show under new text.
                mMatchKeys.clear();
                mMatchAdapter.clear();
                mHotList.setVisibility(text.isEmpty() ? View.VISIBLE : View.GONE);
                // Only the words matching the text in the box now are shown.
                if (mMatchRequest != null) {
                    mMatchRequest.cancel();
                }
                // Nothing is sent for empty text, and null leaves the next edit nothing to cancel.
                mMatchRequest = text.isEmpty() ? null : send(new QuerySearchMatchWordRequest(text));
            }
        });
        // Sent on every create. A successful answer replaces the cached list on screen and is
        // saved for the next open.
        send(new QueryKeywordsRequest());
    }

    private HttpRequest send(ProtocolRequest request) {
        // The activity serves as both the context and the listener for every request.
        return HttpRequestSender.send(request, this, request.getPostContent(), this);
    }

    @Override
    public void onSearchKeyWord(String keyword) {
        search(new SearchKey(keyword), SearchResultActivity.KEY_FROM_HOT);
    }

    private void search(SearchKey key, int fromType) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra(SearchResultActivity.KEY_SEATCHKEY, key);
        intent.putExtra(SearchResultActivity.KEY_FROM_TYPE, fromType);
        startActivity(intent);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestId) {
        // Results are applied on the UI thread, where the adapters and lists are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result instanceof QueryKeywordsResult && result.requestSuccess()) {
                    // Saved so the next onCreate can show these keywords without waiting for the
                    // network.
                    CacheForEverHelper.save(result);
                    mHotAdapter.replaceData(((QueryKeywordsResult) result).getList());
                } else if (result instanceof QuerySearchMatchWordResult && result.requestSuccess()
                        && ((QuerySearchMatchWordResult) result).getKeyList() != null) {
                    // A successful answer with a list replaces all rows. A failure or a null list
                    // leaves the rows as the last edit cleared them.
                    mMatchKeys.clear();
                    mMatchAdapter.clear();
                    for (SearchKey key : ((QuerySearchMatchWordResult) result).getKeyList()) {
                        mMatchKeys.add(key);
                        mMatchAdapter.add(key.mKeyWord);
                    }
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int requestId, int errorCode, String description) {
    }
}
