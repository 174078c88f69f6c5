/*
 * Lays out a flat list of keyword strings two per row, so row p shows words 2p and 2p+1, and
 * reports a tapped keyword to an OnSearchKeyWordsListener. Each row keeps its views in a
 * ViewHolder stored as the row's tag. Each keyword view keeps its own KeywordClickListener as its
 * tag, and that listener is reused with the new keyword when the row is recycled. replaceData
 * swaps the whole list and refreshes the view.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelAdapter extends BaseAdapter
{
    private List mWordList = new ArrayList();
    private LayoutInflater mLayoutInflater;
    OnSearchKeyWordsListener mListener;
    
    public SearchLabelAdapter(Context context, List wordList, OnSearchKeyWordsListener listener)
    {
    	mLayoutInflater = LayoutInflater.from(context);
    	mWordList = wordList;
		mListener = listener;
    }
    
    @Override
    public int getCount()
    {
        // Rows round up for an odd count: 5 words give 5 / 2 + 5 % 2 = 3 rows, the last holding
        // one word; a null list gives no rows.
        return mWordList != null ? mWordList.size() / 2 + mWordList.size() % 2 : 0;
    }

    @Override
    public Object getItem(int position)
    {
    	// A row shows the words 2p and 2p+1: its item is the first of them.
    	return mWordList.get(position * 2);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder;
        if (convertView == null)
        {
        	holder = new ViewHolder();
            
            convertView = mLayoutInflater.inflate(R.layout.search_label_item, null);
            holder.mKeyWordTv1 = (TextView)convertView.findViewById(R.id.keyword1);
            holder.mKeyWordTv2 = (TextView)convertView.findViewById(R.id.keyword2);
            convertView.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        // For any row below getCount, 2p is below the list size, so the first view is always
        // filled; only the second can be empty.
        int pos = position *2;
        int len = mWordList.size();
        int index = pos;
        
        if(index >= 0 && index < len) {
        	String keyword = (String)mWordList.get(index);
            holder.mKeyWordTv1.setText(keyword);
            KeywordClickListener listener = 
            		(KeywordClickListener)holder.mKeyWordTv1.getTag();
            // A recycled view carries the listener made for an earlier keyword; setParam points it
            // at this keyword instead of allocating a new listener.
            if(listener == null) {
            	listener = new KeywordClickListener(this, keyword);
            	holder.mKeyWordTv1.setTag(listener);
            }else{
            	listener.setParam(keyword);
            }
            holder.mKeyWordTv1.setOnClickListener(listener);
        }

        index = pos +1;
        if(index >= 0 && index < len) {
        	String keyword = (String)mWordList.get(index);
            holder.mKeyWordTv2.setText(keyword);
            holder.mKeyWordTv2.setVisibility(View.VISIBLE);
            KeywordClickListener listener = 
            		(KeywordClickListener)holder.mKeyWordTv2.getTag();
            if(listener == null) {
            	listener = new KeywordClickListener(this, keyword);
            	holder.mKeyWordTv2.setTag(listener);
            }else{
            	listener.setParam(keyword);
            }
            holder.mKeyWordTv2.setOnClickListener(listener);
        } else {
        	// INVISIBLE still keeps the view's space in the layout. Removing the click listener
        	// stops the hidden view from reporting the keyword it showed before recycling.
        	holder.mKeyWordTv2.setVisibility(View.INVISIBLE);
        	holder.mKeyWordTv2.setOnClickListener(null);   
        }

        
        return convertView;
    }

    /**
     * The adapter keeps the given list by reference and redraws; a null list leaves it with no
     * rows.
     */
    public void replaceData(List wordList)
    {
    	mWordList = wordList;
        notifyDataSetChanged();
    }

    /**
     * Hears which keyword of a SearchLabelAdapter the user tapped.
     */
    public interface OnSearchKeyWordsListener
    {
        void onSearchKeyWord(String keyword);
    }

    /**
     * The two keyword views of one search_label_item row.
     */
    static class ViewHolder
    {
        TextView mKeyWordTv1;
        TextView mKeyWordTv2;
    }

    /**
     * A tap on a keyword view hands its current keyword to the adapter's listener.
     */
    static class KeywordClickListener implements View.OnClickListener
    {
        private final SearchLabelAdapter mAdapter;
        private String mKeyWord;

        KeywordClickListener(SearchLabelAdapter adapter, String keyword)
        {
            mAdapter = adapter;
            mKeyWord = keyword;
        }

        public void setParam(String keyword)
        {
            mKeyWord = keyword;
        }

        @Override
        public void onClick(View v)
        {
            // The listener is read at tap time, so while it is null a tap does nothing.
            if (mAdapter.mListener != null)
            {
                mAdapter.mListener.onSearchKeyWord(mKeyWord);
            }
        }
    }
}
