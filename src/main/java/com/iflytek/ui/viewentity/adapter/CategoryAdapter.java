/*
 * Feeds category items into a list widget, showing only the items after the first four. getCount
 * and getItem both shift by four, so adapter position 0 maps to list index 4. getView binds each
 * shifted item's title into a reused TextView row.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<QueryCategoryResult.CategoryItem> items;

    /**
     * Keeps the caller's list reference, so getCount and getView read its current contents.
     */
    public CategoryAdapter(Context context, List<QueryCategoryResult.CategoryItem> items, QueryCategoryResult.CategoryItem parent){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        int size = items == null ? 0 : items.size();
        // The first four items are left out: 10 items give a count of 6, four or fewer none.
        return size <= 4 ? 0 : size - 4;
    }

    @Override
    public Object getItem(int position) {
        // Uses the same offset as getCount, so position 0 returns the fifth item.
        return items.get(position + 4);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = null;
        // A recycled row is reused as is; the layout's root must be a TextView for both casts to
        // hold.
        if(convertView == null){
            tv = (TextView)inflater.inflate(R.layout.homepage_more_category_item, null);
            convertView = tv;
        }else{
            tv = (TextView) convertView;
        }

        QueryCategoryResult.CategoryItem item = items.get(position + 4);
        tv.setText(item.mTitle);

        // Style and background are set on every bind, so a recycled row looks the same as a new
        // one.
        tv.setTextAppearance(context, R.style.homepage_popup_text_color);
        tv.setBackgroundResource(R.drawable.homepage_category_popitem_bg);

        return convertView;
    }
}
