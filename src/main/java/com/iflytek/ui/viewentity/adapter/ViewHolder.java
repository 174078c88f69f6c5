/*
 * Holds one promotion row's app-section and web-section views; getView makes one section visible
 * per row.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    public View appLayout;
    public View appBlankView;
    public ImageView appImage;
    public TextView appCloudLabel;
    public TextView appName;
    public TextView appDesc;

    /**
     * Web section views; webNewsIcon is the red dot.
     */
    public View webLayout;
    public View webBlankView;
    public ImageView webImage;
    public ImageView webNewsIcon;
    public TextView webName;
    public TextView webDesc;
}
