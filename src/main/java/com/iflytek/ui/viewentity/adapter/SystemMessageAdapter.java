/*
 * Binds push messages to recycled rows that show a date header, a title and a description. A row
 * hides its date header when its formatted start date equals that of the previous message, so
 * consecutive messages from the same date share one header. Each row keeps one
 * SystemMessageClickListener in a tag and rebinds it on reuse. Taps go to the
 * SystemMessageItemListener passed in.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult.BaiduSystemPushMessageWrapper;
import com.iflytek.utility.TextLayoutUtils;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	private Context context;
	SystemMessageItemListener listener;

	public SystemMessageAdapter(List items, Context context, SystemMessageItemListener listener) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position, not the message object.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		SystemMessageHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.push_info_item, null);
			holder = new SystemMessageHolder();
			view.setTag(holder);

			holder.dateText = (TextView) view.findViewById(R.id.push_date_text);
			holder.titleText = (TextView) view.findViewById(R.id.push_title);
			holder.contentText = (TextView) view
					.findViewById(R.id.push_content);
		} else {
			holder = (SystemMessageHolder) view.getTag();
		}

		final BaiduSystemPushMessageWrapper item = (BaiduSystemPushMessageWrapper) items
				.get(pos);
		
		// Header visibility is decided only for a non-blank date. With a blank date, a recycled
		// view keeps the visibility it last had.
		final String date = item.getFormatStartDate();
		if (!TextLayoutUtils.isBlank(date)) {
			if (pos > 0) {
				final String prevDate = ((BaiduSystemPushMessageWrapper) items
						.get(pos - 1)).getFormatStartDate();
				if (!TextLayoutUtils.isBlank(prevDate)) {
					// For example, if messages 2 and 3 share a date, row 3 hides its header. Row 2
					// still shows its header if message 1 has a different or blank date.
					if (date.equals(prevDate)) {
						holder.dateText.setVisibility(View.GONE);
					} else {
						holder.dateText.setVisibility(View.VISIBLE);
					}
				} else {
					holder.dateText.setVisibility(View.VISIBLE);
				}
			} else {
				holder.dateText.setVisibility(View.VISIBLE);
			}
		}
		holder.dateText.setText(date);
		holder.titleText.setText(item.getTitle());
		holder.contentText.setText(item.getDescription());
		
		// One listener per row view; on recycling, updateItem points it at the new position and
		// message.
		SystemMessageClickListener clickListener = (SystemMessageClickListener)view.getTag(R.id.adapter_clike_listener_tag);
		if(clickListener == null) {
			clickListener = new SystemMessageClickListener(this, pos, item);
  		  	view.setTag(R.id.adapter_clike_listener_tag, clickListener);
  		} else {
  			clickListener.updateItem(pos, item);
  		}
  		view.setOnClickListener(clickListener);

		return view;
	}

}
