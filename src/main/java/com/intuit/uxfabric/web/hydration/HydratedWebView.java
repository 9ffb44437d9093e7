/*
 * A ShellWebView used for hydration that is itself the WebView; getView wraps this same instance
 * in a new WebViewWrapper on every call.
 */
package com.intuit.uxfabric.web.hydration;

import android.content.MutableContextWrapper;
import android.view.View;
import android.webkit.WebView;

/**
 * ShellWebView used for hydration
 */

public class HydratedWebView extends ShellWebView {

    private static final String TAG = "HydratedWebView";

    public HydratedWebView(MutableContextWrapper mutableCtx) {
        super(mutableCtx);
    }

    @Override
    public View getView() {
        return new WebViewWrapper(this);
    }

    @Override
    public WebView getWebView() {
        return this;
    }

}
