/*
 * Builds a screen-wide popup that first asks which ring type to set, then shows download progress
 * and finally a completion panel. The constructor inflates the views once and wires every option
 * to this class as click and touch listener. Choosing color ring notifies SetRingListener and
 * closes the popup. Phone, alarm and SMS notify the listener, retitle the header and leave the
 * popup open, while the caller pushes state through showDownloading, updateProgress,
 * updateDownloadControl and showComplete. Any dismissal, including a touch outside, reaches
 * DownloadCallback.onDismissed.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.WebMusicItem;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.helper.ViewHelper;

public class SetMyWorkPopup implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {
    private Context context;
    private PopupWindow popupWindow;

    private LinearLayout setColorRingLayout;
    private ImageView setColorRingIcon;
    private LinearLayout setPhoneRingLayout;
    private ImageView setPhoneRingIcon;
    private LinearLayout setAlarmRingLayout;
    private ImageView setAlarmRingIcon;
    private LinearLayout setSmsRingLayout;
    private ImageView setSmsRingIcon;

    private LinearLayout selectLayout;
    private LinearLayout downloadLayout;
    private RelativeLayout downloadProgressLayout;
    private LinearLayout downloadCompleteLayout;
    private ProgressBar downloadProgressBar;
    private ImageView downloadControl;
    private TextView downloadProgressText;

    private View setDefaultRingView;
    private View setContactRingView;

    private TextView typeTitle;
    private ImageView typeIcon;

    private DownloadCallback downloadListener;
    private SetRingListener ringListener;
    /**
     * Passed to the default and contact ring callbacks; it is null until setCurrentItem is called.
     */
    private WebMusicItem currentItem;
    private View anchorView;

    /**
     * Set when phone ring is chosen and cleared by alarm or SMS ring. showComplete reads it to
     * choose between the completion panel and closing the popup.
     */
    private boolean phoneRingChosen=false;

    public SetMyWorkPopup(Context context, SetRingListener ringListener) {
        this.context = context;
        this.ringListener = ringListener;
        // The window is built here, so every other method can assume popupWindow and the views
        // exist.
        inflateView(R.layout.setmywork_popupwindow_layout);
    }

    private void inflateView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(layoutId, null);
        setColorRingLayout = (LinearLayout) layout.findViewById(R.id.setmywork_setcolorring);
        setColorRingIcon = (ImageView) layout.findViewById(R.id.setmywork_setcolorring_iv);
        setPhoneRingLayout = (LinearLayout) layout.findViewById(R.id.setmywork_setphonering);
        setPhoneRingIcon = (ImageView) layout.findViewById(R.id.setmywork_setphonering_iv);
        setAlarmRingLayout = (LinearLayout) layout.findViewById(R.id.setmywork_setalarmring);
        setAlarmRingIcon = (ImageView) layout.findViewById(R.id.setmywork_setalarmring_iv);
        setSmsRingLayout = (LinearLayout) layout.findViewById(R.id.setmywork_setsmsring);
        setSmsRingIcon = (ImageView) layout.findViewById(R.id.setmywork_setsmsring_iv);

        selectLayout = (LinearLayout) layout.findViewById(R.id.setmywork_select_layout);
        downloadLayout = (LinearLayout) layout.findViewById(R.id.setmywork_download_layout);
        downloadProgressBar = (ProgressBar) layout.findViewById(R.id.setmywork_download_progressdlg_pb);
        downloadControl = (ImageView) layout.findViewById(R.id.setmywork_download_control);
        downloadProgressLayout = (RelativeLayout) layout.findViewById(R.id.setmywork_downloadprogress_layout);
        downloadCompleteLayout=(LinearLayout)layout.findViewById(R.id.setmywork_downloadcomplete_layout);

        setDefaultRingView = layout.findViewById(R.id.setmywork_set_defaultring);
        setContactRingView = layout.findViewById(R.id.setmywork_set_contactring);

        typeIcon=(ImageView)layout.findViewById(R.id.setmywork_type_icon);
        typeTitle = (TextView) layout.findViewById(R.id.setmywork_type_title);

        downloadProgressText = (TextView) layout.findViewById(R.id.setmywork_download_progress_text);

        setColorRingLayout.setOnClickListener(this);
        setColorRingIcon.setOnClickListener(this);
        setPhoneRingLayout.setOnClickListener(this);
        setPhoneRingIcon.setOnClickListener(this);
        setAlarmRingLayout.setOnClickListener(this);
        setAlarmRingIcon.setOnClickListener(this);
        setSmsRingLayout.setOnClickListener(this);
        setSmsRingIcon.setOnClickListener(this);

        setColorRingLayout.setOnTouchListener(this);
        setColorRingIcon.setOnTouchListener(this);
        setPhoneRingLayout.setOnTouchListener(this);
        setPhoneRingIcon.setOnTouchListener(this);
        setAlarmRingLayout.setOnTouchListener(this);
        setAlarmRingIcon.setOnTouchListener(this);
        setSmsRingLayout.setOnTouchListener(this);
        setSmsRingIcon.setOnTouchListener(this);

        downloadControl.setOnClickListener(this);
        setDefaultRingView.setOnClickListener(this);
        setContactRingView.setOnClickListener(this);

        // The context must be an Activity or this cast throws; the popup takes the full screen
        // width.
        int screenWidth = ((Activity) context).getWindowManager()
            .getDefaultDisplay().getWidth();

        popupWindow = new PopupWindow(layout, screenWidth, LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.transparent_background));
        // 设置好参数之后再show
        popupWindow.setFocusable(true);
        // Together with focusable, a touch outside closes the popup, and that dismissal reaches
        // onDismiss.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);

        // anchorView is still null on the constructor's call, because setAnchorView can only run
        // afterwards.
        ViewHelper.applyPopupStyle(context, setColorRingLayout, anchorView, false);
    }

    /**
     * Pressing gives no feedback; only the release restores each option's icon.
     */
    private void onTouchDown(View view) {
    }

    private void onTouchUp(View view) {
        // Either the row or its icon counts, because both carry the listeners.
        if(view == setColorRingLayout || view == setColorRingIcon) {
            setColorRingIcon.setImageResource(R.drawable.btn_setmywork_colorring_enabled);
        }else if(view == setPhoneRingLayout || view == setPhoneRingIcon) {
            setPhoneRingIcon.setImageResource(R.drawable.btn_setmywork_phonering);
        } else if(view == setAlarmRingLayout || view == setAlarmRingIcon) {
            setAlarmRingIcon.setImageResource(R.drawable.btn_setmywork_alarmring);
        } else if(view == setSmsRingLayout || view == setSmsRingIcon) {
            setSmsRingIcon.setImageResource(R.drawable.btn_setmywork_smsring);
        }
    }

    public void dismiss(){
        if(popupWindow!=null){
            // The dismissal goes through onDismiss and notifies the download callback.
            popupWindow.dismiss();
        }
    }

    public void setMaxProgress(int max){
        // updateProgress also sets the maximum, so this is needed only before the first update.
        downloadProgressBar.setMax(max);
    }

    public void setTypeInfo(int iconRes,int titleRes){
        typeIcon.setImageResource(iconRes);
        typeTitle.setText(titleRes);
    }
    public void setAnchorView(View anchor){
        this.anchorView=anchor;
    }

    public void showAt(View anchor, int x, int y) {
        if(popupWindow == null) {
            inflateView(R.layout.setmywork_popupwindow_layout);
        }
        // x and y are offsets from the top-left corner, because of the TOP and LEFT gravity.
        popupWindow.showAtLocation(anchor, Gravity.TOP|Gravity.LEFT, x, y);

        // Every opening starts on the selection panel, whatever state the previous use left.
        showSelecting();
    }

    public void setDownloadListener(DownloadCallback downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setCurrentItem(WebMusicItem currentItem) {
        this.currentItem = currentItem;
    }
    public void showDownloading(String resId){
        // Shows the download panel with only its progress part, hiding both the selection panel
        // and the completion part.
        downloadLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.GONE);
        downloadCompleteLayout.setVisibility(View.GONE);
        downloadProgressLayout.setVisibility(View.VISIBLE);
    }
    public void updateDownloadControl(boolean running){
        if(running){
            // Running shows the pause icon and stopped shows the start icon, so the image offers
            // the opposite of the current state.
            downloadControl.setImageResource(R.drawable.download_pause);
        }else{
            downloadControl.setImageResource(R.drawable.download_start);
        }
    }
    public void showSelecting(){
        // Only the outer panels switch; the download sub-parts keep their last visibility until
        // showDownloading or showComplete sets them.
        downloadLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
    }
    public void updateProgress(int progress,int max){
        // The maximum is reset on each call, so callers can pass the size as it becomes known.
        downloadProgressBar.setMax(max);
        downloadProgressBar.setProgress(progress);

        CharSequence text=ProgressFormatter.formatProgress(progress, max);

        // Null-checked, unlike the other views filled in inflateView.
        if(downloadProgressText!=null){
            downloadProgressText.setText(text);
        }
    }
    public void showComplete(){
        // For phone ring the completion part replaces progress inside the download panel. For
        // other choices the popup closes, which also fires onDismiss.
        if(phoneRingChosen){
            downloadLayout.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.GONE);
            downloadCompleteLayout.setVisibility(View.VISIBLE);
            downloadProgressLayout.setVisibility(View.GONE);
        }else{
            popupWindow.dismiss();
        }

    }
    @Override
    public void onClick(View v) {
        if(v == setColorRingLayout || v == setColorRingIcon) {
            if(ringListener != null) {
                ringListener.onSetColorRing();
            }
            if(popupWindow != null) {
                // Focus is dropped before dismissing; the listener has already run by this point.
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
            }
        } else if(v == setPhoneRingLayout || v == setPhoneRingIcon) {
            // Phone, alarm and SMS leave the popup open, and the header changes to show the chosen
            // type.
            phoneRingChosen=true;
            if(ringListener != null) {
                ringListener.onSetPhoneRing();
            }
            setTypeInfo(R.drawable.btn_setmywork_phonering, R.string.set_phonering);
        } else if(v == setAlarmRingLayout || v == setAlarmRingIcon) {
            phoneRingChosen=false;
            if(ringListener != null) {
                ringListener.onSetAlarmRing();
            }
            setTypeInfo(R.drawable.btn_setmywork_alarmring,R.string.set_alarmring);
        } else if(v == setSmsRingLayout || v == setSmsRingIcon) {
            phoneRingChosen=false;
            if(ringListener != null) {
                ringListener.onSetSmsRing();
            }
            setTypeInfo(R.drawable.btn_setmywork_smsring, R.string.set_smsring);
        } else if(v == downloadControl) {
            if(downloadListener != null) {
                downloadListener.onDownloadToggle();
            }
        } else if(v == setDefaultRingView) {
            // currentItem may be null here if setCurrentItem was never called.
            if(ringListener != null) {
                ringListener.onSetDefaultRing(currentItem);
            }
        } else if(v == setContactRingView) {
            if(ringListener != null) {
                ringListener.onSetContactRing(currentItem);
            }
        }
    }

    @Override
    public void onDismiss() {
        // Runs for every dismissal: an outside touch, dismiss(), the color ring choice or
        // showComplete.
        if(downloadListener != null) {
            downloadListener.onDismissed();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // MOVE counts as a press and CANCEL as a release, so the icon is also restored when a
        // gesture is aborted.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: onTouchDown(v); break;
            case MotionEvent.ACTION_MOVE: onTouchDown(v); break;
            case MotionEvent.ACTION_CANCEL: onTouchUp(v); break;
            case MotionEvent.ACTION_UP: onTouchUp(v); break;
        }
        // Returning false lets the click listeners on the same views still fire.
        return false;
    }

}
