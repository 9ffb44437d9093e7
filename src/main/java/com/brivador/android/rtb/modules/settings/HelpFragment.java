/*
 * Shows a locale-specific support page in an embedded WebView, with back, forward, share,
 * open-in-browser and toolbar refresh controls. onCreateView sets up the WebView, loads the page
 * chosen from the device's country code, and then binds the buttons. The chrome client's progress
 * callback hides the progress bar at 100 and then enables or dims back and forward from the
 * WebView's history. onStart reports the screen to analytics and restyles the toolbar title and
 * refresh icon. Every button handler shares the webView field, so setupWebView must run before the
 * listeners are bound.
 */
package com.brivador.android.rtb.modules.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.utils.TLog;

import java.util.Locale;

public class HelpFragment extends BrivaDorFragment implements AnalyticsTracking {

    /**
     * Assigned in setupWebView and read by every click handler and by checkToolbarButton.
     */
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.view = super.onCreateView(R.layout.fragment_help, inflater, container);
        setupWebView();
        setupToolbarButtonListener();
        setTitle("Help");
        return this.view;
    }
    
    @Override
    public void onStart(){
        super.onStart();
        // Runs on each start, so returning to this screen tracks it again; the toolbar is then
        // restyled.
        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.HELP);
        redrawNavigationBar();
    }

    @Override
    public Boolean onBackPressed(){
        TLog.info("onBackPressed");
        super.onBackPressed();

        Intent forceRefresh = new Intent();
        forceRefresh.setAction("force_refresh");
        LocalBroadcastManager.getInstance(this.layout).sendBroadcast(forceRefresh);

        return true;
    }

    @Override
    public void redrawNavigationBar(){
        super.redrawNavigationBar();
        TextView titleTextView = this.layout.findViewById(com.intuit.time.R.id.toolbar).findViewById(R.id.toolbar_title);
        titleTextView.setTextSize(18);
        titleTextView.setTextColor(getResources().getColor(com.intuit.time.R.color.darkGray));
        titleTextView.setTypeface(Typeface.defaultFromStyle(0));
        this.layout.setActionMenuItemVisibility(R.id.toolbar_refreshIcon, 0);
        this.layout.findViewById(R.id.toolbar_refreshIcon).setAlpha(0.6f);
    }

    private void setupToolbarButtonListener(){

        ImageButton backButton = this.view.findViewById(R.id.helpFragmentWebViewBackButton);
        ImageButton forwardButton = this.view.findViewById(R.id.helpFragmentWebViewForwardButton);
        ImageButton shareButton = this.view.findViewById(R.id.helpFragmentWebViewShareButton);
        ImageButton openButton = this.view.findViewById(R.id.helpFragmentWebViewOpenInBrowserButton);
        View refreshButton = this.layout.findViewById(R.id.toolbar_refreshIcon);

        // ImageView.setAlpha(int) takes 0 to 255, so 102 is 40% opacity, the dimmed look.
        // checkToolbarButton later switches between 102 and the full 255.
        backButton.setAlpha(102);
        forwardButton.setAlpha(102);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShareIntent();
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBrowserIntent();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

    }

    /**
     * Shares the current page URL as plain text through the system chooser.
     */
    private void startShareIntent(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Passes the current page URL to whichever app handles ACTION_VIEW for it.
     */
    private void startBrowserIntent(){
        Uri uri = Uri.parse(webView.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Runs only when a load reaches 100. An available direction gets alpha 255 and becomes
     * clickable; an unavailable one gets 102 and becomes unclickable.
     */
    private void checkToolbarButton(){

        ImageButton backButton = this.view.findViewById(R.id.helpFragmentWebViewBackButton);
        ImageButton forwardButton = this.view.findViewById(R.id.helpFragmentWebViewForwardButton);

        if(webView.canGoBack()){
            backButton.setClickable(true);
            backButton.setAlpha(255);
        } else {
            backButton.setClickable(false);
            backButton.setAlpha(102);
        }

        if(webView.canGoForward()){
            forwardButton.setClickable(true);
            forwardButton.setAlpha(255);
        } else {
            forwardButton.setClickable(false);
            forwardButton.setAlpha(102);
        }
    }

    private void setupWebView(){
        this.webView = this.view.findViewById(R.id.helpFragmentWebView);
        final ProgressBar progressBar = this.view.findViewById(R.id.helpFragmentWebViewProgressBar);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it
        // off to another app.
        webView.setWebViewClient(new WebViewClient());
        // Overview mode together with a wide viewport scales wide pages to fit the screen.
        // JavaScript and DOM storage let the page's scripts run.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {


                // Any progress below 100 makes the bar visible again, so each new navigation shows
                // it.
                if (newProgress < 100 ){
                    progressBar.setVisibility(View.VISIBLE);
                }

                progressBar.setProgress(newProgress);


                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    checkToolbarButton();
                }
            }
        });

        String supportUrl = getSupportHelpLinkBasedOnLocale();
        webView.loadUrl(supportUrl);

    }

    /**
     * Maps the default locale's country code to a regional page; for example, en_CA gives "CA". GB
     * and UK share one page, and any other or empty code falls to the default page.
     */
    private String getSupportHelpLinkBasedOnLocale() {
        String countryCode = Locale.getDefault().getCountry();
        String supportUrl;
        switch (countryCode) {
            case "CA" :
                supportUrl = "https://quickbooks.intuit.com/learn-support/en-ca?product=QuickBooks%20Time";
                break;
            case "AU" :
                supportUrl = "http://quickbooks.intuit.com/learn-support/en-au?product=BrivaDor%20by%20QuickBooks";
                break;
            case "SG" :
                supportUrl = "https://quickbooks.intuit.com/learn-support/en-sg";
                break;
            case "ZA" :
                supportUrl = "https://quickbooks.intuit.com/learn-support/en-za";
                break;
            case "GB" :
            case "UK" :
                supportUrl = "https://quickbooks.intuit.com/learn-support/en-uk";
                break;
            default:
                supportUrl = "https://quickbooks.intuit.com/learn-support/?product=QuickBooks%20Time";
                break;
        }
        return supportUrl;
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "support";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "help";
    }
}
