/*
 * Shows a help web page inside a WebView, with browser-style controls on the screen and a refresh
 * action in the toolbar. setupWebView loads the page and drives a progress bar. Each finished load
 * calls checkToolbarButton, which enables or dims back and forward according to the WebView's
 * history. Share sends the current URL as plain text through a chooser, and the browser button
 * opens it in an outside app.
 */
package com.brivador.android.hammerhead;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivador.android.BrivaDorActivity;
import com.brivador.android.data.TLog;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;

public class HelpActivity extends BrivaDorActivity {
    public final String LOG_TAG = this.getClass().getName();
    public WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Help");
        // The layout must be set before the setup calls, which look up views in it.
        setContentView(R.layout.activity_help, savedInstanceState);
        setupWebView();
        setupToolbarButtonListener();
    }

    @Override
    protected void onStart(){
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.HELP);
        // Redrawn on every start so that the title styling and refresh icon below are applied
        // again.
        redrawNavigationBar();
    }

    @Override
    public void repaint(){

    }

    @Override
    public void setLeftToolbarItemIcon(boolean leftBarButtonIsBack, LeftIconType leftIconType) {
        // The arguments are ignored: this screen always shows a cancel icon and never a back
        // arrow.
        super.setLeftToolbarItemIcon(false,LeftIconType.CANCEL,false,false);
    }

    @Override
    public void onBackPressed(){
        TLog.info(LOG_TAG,"onBackPressed");
        super.onBackPressed();
        // Called after super so it replaces the finish animation; the screen below stays put while
        // this one slides down.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down);

        Intent localBroadcastIntent = new Intent();
        localBroadcastIntent.setAction("force_refresh");
        // Sent after leaving, so any local receiver registered for force_refresh can reload its
        // data.
        LocalBroadcastManager.getInstance(this).sendBroadcast(localBroadcastIntent);
    }

    @Override
    public void colorNavigationBar(){
        super.colorNavigationBarPlainWhite();
        return;
    }

    @Override
    public void redrawNavigationBar(){

        super.redrawNavigationBar();
        View toolbar = findViewById(R.id.toolbar);
        TextView barTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // These overrides must follow super.redrawNavigationBar, or the base styling would replace
        // them.
        barTitle.setTextSize(18f);
        barTitle.setTextColor(getResources().getColor(R.color.darkGray));
        barTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        setActionMenuItemVisibility(R.id.toolbar_refreshIcon,View.VISIBLE);
        // An alpha of 0.6 dims the refresh icon against the plain white bar.
        findViewById(R.id.toolbar_refreshIcon).setAlpha(0.6F);

    }

    @Override
    public void onToolbarItemSelected(View v){
        TLog.debug2(LOG_TAG,"BEGIN: onToolbarItemSelected");
        switch (v.getId()) {
            case R.id.toolbar_refreshIcon:
                // The reload runs through the chrome client again, so the progress bar reappears
                // and the buttons are rechecked.
                webView.reload();
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
        TLog.debug2(LOG_TAG,"END: onToolbarItemSelected");
    }

    private void setupToolbarButtonListener() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.helpActivityWebViewBackButton);
        ImageButton forwardBtn = (ImageButton) findViewById(R.id.helpActivityWebViewForwardButton);
        ImageButton shareBtn = (ImageButton) findViewById(R.id.helpActivityWebViewShareButton);
        ImageButton browserBtn = (ImageButton) findViewById(R.id.helpActivityWebViewOpenInBrowserButton);
        // Image alpha runs 0 to 255, so 102 is about 40%. Both buttons start dimmed because there
        // is no history before the first load.
        backBtn.setAlpha(102);
        forwardBtn.setAlpha(102);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });
        forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShareIntent();
            }
        });
        browserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBrowserIntent();
            }
        });
    }

    private void startShareIntent() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Shares whatever page is showing now, not the start page.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    private void startBrowserIntent() {
        Uri uri = Uri.parse(webView.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void checkToolbarButton() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.helpActivityWebViewBackButton);
        ImageButton forwardBtn = (ImageButton) findViewById(R.id.helpActivityWebViewForwardButton);

        // Each button becomes clickable at full opacity only when the WebView has history in that
        // direction, and is dimmed to 102 otherwise.
        if (webView.canGoBack()) {
            backBtn.setClickable(true);
            backBtn.setAlpha(255);
        } else {
            backBtn.setClickable(false);
            backBtn.setAlpha(102);
        }

        if (webView.canGoForward()) {
            forwardBtn.setClickable(true);
            forwardBtn.setAlpha(255);
        } else {
            forwardBtn.setClickable(false);
            forwardBtn.setAlpha(102);
        }
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.helpActivityWebView);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.helpActivityWebViewProgressBar);
        // With a WebViewClient set, links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Together these lay the page out at its own viewport width and zoom out to fit the
        // screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                // Show the progressBar if the loading is not finished yet
                if (progress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Update the progressBar
                progressBar.setProgress(progress);

                // Hide the progressBar if the loading is finished
                if (progress == 100) {
                    // At 100 the bar is hidden and the back and forward state is refreshed for the
                    // page just loaded.
                    progressBar.setVisibility(View.GONE);
                    checkToolbarButton();
                }
            }
        });
        // This is the first page; all later navigation stays within the WebView.
        webView.loadUrl("https://help.worktime.example/");
    }

}
