package com.iflytek.ui.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.OpenBizActivity;

/**
 * Labels the colour-ring entries of menus and popups after the user's ring type: 彩铃, or 炫铃
 * for Unicom users (OpenBizActivity.getRingTypeName).
 */
public class ViewHelper {

    /**
     * Relabels the text views inside layout, the popup's colour-ring entry. anchor and the flag
     * do not change the label.
     */
    public static void applyPopupStyle(Context context, View layout, View anchor, boolean flag) {
        applyRingTypeName(context, layout);
    }

    /**
     * Relabels both text views of a list item's colour-ring button (callers may pass one view
     * twice). The flag does not change the label.
     */
    public static void setupColorRingButton(Context context, TextView textView, TextView iconText,
            boolean flag) {
        applyRingTypeName(context, textView);
        if (iconText != textView) {
            applyRingTypeName(context, iconText);
        }
    }

    private static void applyRingTypeName(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String generic = context.getString(R.string.ring);
            String typeName = OpenBizActivity.getRingTypeName(context);
            CharSequence text = textView.getText();
            if (text != null && !generic.equals(typeName) && text.toString().contains(generic)) {
                textView.setText(text.toString().replace(generic, typeName));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyRingTypeName(context, group.getChildAt(i));
            }
        }
    }
}
