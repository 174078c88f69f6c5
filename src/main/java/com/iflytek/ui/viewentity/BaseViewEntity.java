package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.iflytek.ui.BasePH20Activity;

/**
 * Content of a BasePH20Activity page: builds the view under the title bar, names the title and
 * answers the right-hand title button.
 */
public abstract class BaseViewEntity {

    protected final Activity mActivity;
    protected final Application mApplication;
    protected final BasePH20Activity mHost;
    private View mView;

    protected BaseViewEntity(Activity activity, Application application, BasePH20Activity host) {
        mActivity = activity;
        mApplication = application;
        mHost = host;
    }

    protected abstract View createView();

    /**
     * Built once, on the first call.
     */
    public final View getView() {
        if (mView == null) {
            mView = createView();
        }
        return mView;
    }

    public String getTitle() {
        return null;
    }

    public void onRightNav() {
    }

    /**
     * The host screen is being destroyed.
     */
    public void onDestroy() {
    }
}
