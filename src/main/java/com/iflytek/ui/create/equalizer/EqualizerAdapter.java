/*
 * Builds one centred TextView per RevbItem, wrapping its width and filling the list's height, with
 * the chosen effect in white on blue. An item is drawn as chosen when it is the very object in
 * selectedItem or has the same non-null mId, so an equal item from a reloaded list still shows as
 * chosen.
 */
package com.iflytek.ui.create.equalizer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.revbs.RevbItem;

import java.util.List;

/**
 * 音效列表：每项显示音效名，选中的一项高亮。
 */
public class EqualizerAdapter extends BaseAdapter {

	private final Context context;
	private final List items;
	/**
	 * A null value leaves every row drawn as not chosen.
	 */
	private RevbItem selectedItem;

	public EqualizerAdapter(Context context, List items, RevbItem selectedItem) {
		this.context = context;
		this.items = items;
		this.selectedItem = selectedItem;
	}

	public void setSelectedItem(RevbItem selectedItem) {
		this.selectedItem = selectedItem;
		// Redraws the rows so the highlight moves at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			// 12 dp converted to pixels; at density 2.0 this is 24 px on each side.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setPadding(pad, 0, pad, 0);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		RevbItem item = (RevbItem) items.get(position);
		view.setText(item.mName);
		// Ids are compared as a fallback to identity, for example two separate RevbItem objects
		// both with mId "3" count as the same effect.
		boolean selected = selectedItem != null && (selectedItem == item
				|| (selectedItem.mId != null && selectedItem.mId.equals(item.mId)));
		view.setTextColor(selected ? Color.WHITE : 0xFF333333);
		view.setBackgroundColor(selected ? 0xFF3F8FE0 : Color.TRANSPARENT);
		return view;
	}
}
