/*
 * Groups the image, title and description views of one app list row.
 */
package com.iflytek.ui.viewentity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AppItemViewHolder {
    public ImageView imageView;
    public TextView titleView;
    public TextView descView;
}
