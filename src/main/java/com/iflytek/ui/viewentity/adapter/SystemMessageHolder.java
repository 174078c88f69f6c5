/*
 * Caches the date, title and content TextViews of one push message row.
 */
package com.iflytek.ui.viewentity.adapter;

import android.widget.TextView;

final class SystemMessageHolder {

	public TextView dateText;
	public TextView titleText;
	public TextView contentText;
}
