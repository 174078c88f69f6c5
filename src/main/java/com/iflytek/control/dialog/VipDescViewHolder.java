/*
 * Holds one row's icon, title and subtitle views for VipDescAdapter's row recycling.
 */
package com.iflytek.control.dialog;

import android.widget.ImageView;
import android.widget.TextView;

class VipDescViewHolder
{
    final VipDescAdapter adapter;
    ImageView icon;
    TextView title;
    TextView subTitle;
    VipDescViewHolder(VipDescAdapter adapter){
        this.adapter = adapter;
    }
}
