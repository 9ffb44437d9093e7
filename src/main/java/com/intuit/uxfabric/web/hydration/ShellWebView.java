package com.intuit.uxfabric.web.hydration;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.intuit.uxfabric.web.webviewclient.SafeWebViewClient;
import com.intuit.uxfabric.web.webviewclient.WebViewClientBelowM;

/**
 * The WebView the web shell loads into. Page events reach the listener set with
 * setShellWebViewEventListener through the shell's WebViewClient.
 */
public class ShellWebView extends WebView {

    /**
     * Receives the page events of a ShellWebView.
     */
    public interface ShellWebViewEventListener {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(String url);

        void onErrors(int errorCode, String description, String failingUrl);

        void onHttpError(int statusCode, String message, String url);

        boolean shouldOverrideUrlLoading(String url);
    }

    public ShellWebView(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    public WebView getWebView() {
        return this;
    }

    /**
     * Moves the view onto another context; the view is built on a MutableContextWrapper for this.
     */
    public void setContext(Context context) {
        ((MutableContextWrapper) getContext()).setBaseContext(context);
    }

    /**
     * Installs the shell's WebViewClient for this platform level and hands it the listener.
     */
    public void setShellWebViewEventListener(ShellWebViewEventListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SafeWebViewClient client = new SafeWebViewClient();
            client.setShellWebViewEventListener(listener);
            setWebViewClient(client);
        } else {
            WebViewClientBelowM client = new WebViewClientBelowM();
            client.setShellWebViewEventListener(listener);
            setWebViewClient(client);
        }
    }
}
