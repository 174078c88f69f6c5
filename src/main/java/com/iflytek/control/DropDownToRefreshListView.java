package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表: a header above the rows says what a tap or a pull does. Pulled down far enough
 * and released, or tapped, it refreshes: the refresh runnable runs until onRefreshComplete().
 */
public class DropDownToRefreshListView extends ListView {
    public enum RefreshStatusEnum {
	CLICK_TO_REFRESH, DROP_DOWN_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    RefreshStatusEnum refreshStatus = RefreshStatusEnum.CLICK_TO_REFRESH;
    final TextView header;
    private final int headerPadding;
    private Runnable onRefresh;
    private float downY = -1;

    public DropDownToRefreshListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	headerPadding = (int) (12 * context.getResources().getDisplayMetrics().density);
	header = new TextView(context);
	header.setGravity(Gravity.CENTER);
	header.setPadding(0, headerPadding, 0, headerPadding);
	header.setOnClickListener(new RefreshClickListener(this));
	addHeaderView(header, null, false);
	showStatus(RefreshStatusEnum.CLICK_TO_REFRESH);
    }

    public void setOnRefreshListener(Runnable listener) {
	onRefresh = listener;
    }

    public void startRefresh() {
	showStatus(RefreshStatusEnum.REFRESHING);
	if (onRefresh != null) {
	    onRefresh.run();
	}
    }

    public void onRefreshComplete() {
	showStatus(RefreshStatusEnum.CLICK_TO_REFRESH);
    }

    private void showStatus(RefreshStatusEnum status) {
	refreshStatus = status;
	switch (RefreshStatusMap.CASE_BY_ORDINAL[status.ordinal()]) {
	case 1:
	    header.setText("点击刷新");
	    header.setPadding(0, headerPadding, 0, headerPadding);
	    break;
	case 2:
	    header.setText("松开刷新");
	    break;
	case 3:
	    header.setText("下拉刷新");
	    break;
	default:
	    header.setText("正在刷新...");
	    header.setPadding(0, headerPadding, 0, headerPadding);
	    break;
	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	if (refreshStatus != RefreshStatusEnum.REFRESHING) {
	    switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
		downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		break;
	    case MotionEvent.ACTION_MOVE:
		if (downY >= 0 && ev.getY() > downY && getFirstVisiblePosition() == 0) {
		    // The header stretches by half the pull; past its own height a release refreshes.
		    int pull = (int) (ev.getY() - downY) / 2;
		    header.setPadding(0, headerPadding + pull, 0, headerPadding);
		    // Its own height is without the stretch: the text line and the two paddings.
		    showStatus(pull > header.getLineHeight() + 2 * headerPadding ? RefreshStatusEnum.RELEASE_TO_REFRESH
			    : RefreshStatusEnum.DROP_DOWN_TO_REFRESH);
		}
		break;
	    case MotionEvent.ACTION_UP:
	    case MotionEvent.ACTION_CANCEL:
		downY = -1;
		if (refreshStatus == RefreshStatusEnum.RELEASE_TO_REFRESH) {
		    startRefresh();
		} else if (refreshStatus == RefreshStatusEnum.DROP_DOWN_TO_REFRESH) {
		    showStatus(RefreshStatusEnum.CLICK_TO_REFRESH);
		}
		break;
	    }
	}
	return super.onTouchEvent(ev);
    }
}
