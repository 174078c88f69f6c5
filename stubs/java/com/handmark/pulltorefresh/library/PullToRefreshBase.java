/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library). Maven Central serves it
 * only as an apklib that needs its own resources and R class, which this build's single aapt pass
 * does not make, so this small wrapper replaces it: a frame holding the refreshable view. A touch
 * that starts with the content at its start and moves down far enough is a pull down, one that
 * starts at its end and moves up, in mode BOTH, a pull up; either goes to the refresh listener when
 * the finger lifts. The header that follows the finger is not rebuilt.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** Which ends of the content may be pulled: the start only, or both ends. */
    public enum Mode {
        PULL_FROM_START,
        BOTH
    }

    /** Hears the pulls: down at the start of the content, up at its end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far a finger moves for a pull. */
    private static final float PULL_DP = 60;

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;
    private boolean downAtStart;
    private boolean downAtEnd;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content shows its start, or its end, in full. */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** The wrapped view that shows the content. */
    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Sees every touch of the content, which scrolls it as ever. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downAtStart = isReadyForPullStart();
            downAtEnd = isReadyForPullEnd();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float pull = PULL_DP * getResources().getDisplayMetrics().density;
            if (downAtStart && event.getY() - downY >= pull) {
                listener.onPullDownToRefresh(this);
            } else if (downAtEnd && mode == Mode.BOTH && downY - event.getY() >= pull) {
                listener.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
