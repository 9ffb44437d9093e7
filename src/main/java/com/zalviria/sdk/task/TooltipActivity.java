package com.zalviria.sdk.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalviria.sdk.SdkContext;
import com.zalviria.sdk.SdkController;
import com.zalviria.sdk.SettingsStore;
import com.zalviria.sdk.TaskBarLinks;
import com.zalviria.sdk.TaskBarState;
import com.zalviria.sdk.TaskBarTheme;
import com.zalviria.sdk.browser.BrowserBridge;
import com.zalviria.sdk.coordinator.CoordinatorHolder;

public class TooltipActivity extends Activity {

    TaskBarLinks tooltipState;

    BrowserBridge browserBridge;

    TaskBarState tooltipBridge;

    SettingsStore tooltipConfig;

    TooltipHolder tooltipHolder;

    TooltipView tooltipView;

    TaskBarTheme tooltipTheme;

    SdkContext sdkContext;

    private Handler handler;

    private Runnable dismissTask;

    private TooltipTimer timer;

    private View.OnTouchListener touchListener = new TooltipTouchListener(TooltipActivity.this);

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(dismissTask);
        tooltipBridge.release();
        tooltipView.hide(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CoordinatorHolder.instance == null) {
            finish();
            return;
        }

        CoordinatorHolder.instance.register(this);

        if (tooltipHolder != null) {
            timer = tooltipHolder.timer;
        }

        tooltipView = new TooltipView(this, tooltipConfig, tooltipState, tooltipBridge, tooltipTheme);
        setContentView(tooltipView);
        tooltipBridge.attach();
        tooltipView.setOnTouchListener(touchListener);

        handler = new Handler(Looper.getMainLooper());
        dismissTask = new DismissRunnable(TooltipActivity.this);

        handler.postDelayed(dismissTask, 10000);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkController controller = (SdkController) sdkContext.getController();
        controller.setActive(false);
        if (timer != null) {
            timer.cancel();
        }
        String script = "javascript:UZ.bridge.sdk.on_tooltip_disappear()";
        browserBridge.evaluate(script);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkController controller = (SdkController) sdkContext.getController();
        controller.setActive(true);
        tooltipView.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
