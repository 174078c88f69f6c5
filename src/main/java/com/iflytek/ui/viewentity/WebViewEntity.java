/*
 * Shows one web page as a page body: createView builds a WebView with JavaScript on, keeps
 * navigation inside it and loads mUrl; getTitle returns the title given. onDestroy destroys the
 * WebView if it was built.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.ui.BasePH20Activity;

/**
 * A web page under the title bar; links open in the same view.
 */
public class WebViewEntity extends BaseViewEntity {

    private final String mUrl;
    private final String mTitle;
    private WebView mWebView;

    public WebViewEntity(Activity activity, Application application, BasePH20Activity host, String url,
            String title) {
        super(activity, application, host);
        mUrl = url;
        mTitle = title;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View createView() {
        mWebView = new WebView(mActivity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this view instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(mUrl);
        return mWebView;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            // Nulled so that a second onDestroy call does nothing.
            mWebView = null;
        }
    }
}
