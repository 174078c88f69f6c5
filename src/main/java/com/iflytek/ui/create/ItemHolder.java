/*
 * Plain holder pairing a row's root view with its label TextView.
 */
package com.iflytek.ui.create;

import android.view.View;
import android.widget.TextView;

final class ItemHolder {
    View itemView;
    TextView label;
}
