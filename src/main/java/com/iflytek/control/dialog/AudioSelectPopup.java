/*
 * Shows a horizontal list of RevbItem entries in a PopupWindow as wide as the screen and 80 dp
 * high, which the constructor builds at once through initPopup. The caller places it with showAt
 * in window coordinates from the top-left and can read getPopupHeight first. A tapped row goes to
 * the EqualizerSelectListener, but the adapter's highlighted item changes only through
 * setSelectedItem. Dismissal goes to the OnDismissListener passed in.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.control.HorizontalListView;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.equalizer.EqualizerAdapter;
import com.iflytek.utility.DensityUtil;

import java.util.List;

public class AudioSelectPopup implements AdapterView.OnItemClickListener{
    
    private Context context;
    private PopupWindow popup;
    private HorizontalListView listView;
    private EqualizerAdapter adapter;
    /**
     * Raw list shared with the adapter; onItemClick casts the entry at the tapped position to
     * RevbItem.
     */
    private List items;
    /**
     * 80 dp converted to pixels, used both as the window height and as the value getPopupHeight
     * returns.
     */
    private int popupHeight;
    private View rowView;
    private RevbItem selectedItem;
    private PopupWindow.OnDismissListener dismissListener;
    private int leftMargin;
    private EqualizerSelectListener selectListener;
    
    public AudioSelectPopup(Context context, List items, RevbItem selectedItem, int leftMargin, EqualizerSelectListener selectListener, PopupWindow.OnDismissListener dismissListener) {
        this.context = context;
        this.items = items;
        popupHeight = DensityUtil.dip2px(80.0f, context);
        this.selectedItem = selectedItem;
        this.leftMargin = leftMargin;
        this.selectListener = selectListener;
        this.dismissListener = dismissListener;
        // Runs last because initPopup reads context, items, selectedItem, leftMargin and
        // dismissListener.
        initPopup();
    }
    
    private void initPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.music_edit_audio_layout, null);
        listView = (HorizontalListView) view.findViewById(R.id.audio_listview);
        rowView = view.findViewById(R.id.row);
        
        int activityWidth = MyApplication.getInstance().getScreenSize().width;
        
        popup = new PopupWindow(view, activityWidth, popupHeight);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
        popup.setTouchable(true);
        // With outside touch off, a tap outside the strip does not close it; dismiss does.
        popup.setOutsideTouchable(false);
        popup.setOnDismissListener(dismissListener);
        adapter = new EqualizerAdapter(context, items, selectedItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        // The row's own LinearLayout params are changed in place to indent it by leftMargin
        // pixels, before the first show, so the first layout uses the margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rowView.getLayoutParams();
        params.setMargins(leftMargin, 0, 0, 0);
    }
    
    public int getPopupHeight() {
        return popupHeight;
    }
    
    public void showAt(View parent, int x, int y) {
        if(popup==null) {
            initPopup();
        }
        // LEFT|TOP gravity makes x and y offsets from the top-left corner of the parent's window.
        popup.showAtLocation(parent, Gravity.LEFT|Gravity.TOP, x, y);
    }
    
    public void setSelectedItem(RevbItem selectedItem) {
        this.selectedItem = selectedItem;
        if(adapter!=null) {
            adapter.setSelectedItem(this.selectedItem);
        }
    }
    
    public void dismiss() {
        if(popup!=null) {
            popup.dismiss();
        }
    }
    
    public boolean isShowing() {
        if(popup!=null) {
            return popup.isShowing();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null items list ignores taps; otherwise the position indexes items directly, which
        // matches the adapter built from the same list.
        if(items!=null) {
            RevbItem selectedItem = (RevbItem)items.get(position);
            if(selectListener!=null) {
                selectListener.onEqualizerSelect(selectedItem);
            }
        }
    }
    
}
