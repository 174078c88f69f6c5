/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library). Maven Central serves it
 * only as an apklib that needs its own resources and R class, which this build's single aapt pass
 * does not make, so this small wrapper replaces it: a frame holding the refreshable view. The pull
 * gesture and its header are not rebuilt; the mode is kept as set.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** Which ends of the content may be pulled: the start only, or both ends. */
    public enum Mode {
        PULL_FROM_START,
        BOTH
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The wrapped view that shows the content. */
    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
