/*
 * Fields only, with no logic; each stays null until the adapter assigns it.
 */
package com.iflytek.ui.create;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one VoiceChangeAdapter cell.
 */
class ItemViewHolder {
    RelativeLayout itemLayout;
    ImageView logoImage;
    ImageView logoCover;
    TextView titleText;
    ImageView selectLine;
}
