package com.zalviria.sdk.intercept;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zalviria.sdk.SdkController;
import com.zalviria.sdk.SdkContext;
import com.zalviria.sdk.WebViewTags;
import com.zalviria.sdk.coordinator.CoordinatorHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InterceptActivity extends Activity {

    InterceptCache cacheHolder = null;

    HtmlHolder htmlHolder = null;

    SdkContext sdkContext;

    private LinearLayout contentLayout;

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (CoordinatorHolder.instance == null) {
            finish();
            return;
        }

        CoordinatorHolder.instance.register(this);

        View decorView = getWindow().getDecorView();
        decorView.setTag(WebViewTags.interceptTag);

        LinearLayout LL = new LinearLayout(this);
        LL.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        LLParams.gravity = Gravity.CENTER;
        LL.setLayoutParams(LLParams);
        LL.setGravity(Gravity.CENTER);

        WebView wv = new WebView(this);
        wv.getSettings().setJavaScriptEnabled(true);

        wv.loadDataWithBaseURL(null, cacheHolder.html, "text/html", "utf-8", null);

        wv.setWebViewClient(new InterceptWebViewClient());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.CENTER;

        wv.setLayoutParams(params);
        wv.requestFocus();
        wv.setBackgroundColor(Color.TRANSPARENT);
        LL.addView(wv);

        contentLayout = LL;
        setContentView(contentLayout);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkController controller = (SdkController) sdkContext.getController();
        controller.setActive(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkController controller = (SdkController) sdkContext.getController();
        controller.setActive(false);
    }

    private class InterceptWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            htmlHolder.putHtml(InterceptActivity.this, url);
            InterceptActivity.this.finish();
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
