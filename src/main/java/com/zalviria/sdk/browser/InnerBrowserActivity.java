/*
 * Hosts an embedded browser view supplied by an injected bridge, and swaps between that view and a
 * full-screen video view. onCreate takes its collaborators from the shared coordinator instance,
 * wraps the browser in a transparent root layout and, on a first load, replays the navigation
 * history's current URL and fades the content in. The lifecycle methods pause and resume the
 * browser, start or stop screen recording of the root layout, and toggle the recorder's
 * visibility. Between onResume and onStop the activity observes the connectivity monitor. A back
 * press first leaves full-screen video, then deactivates the navigator, and only after that shows
 * a back dialog.
 */
package com.zalviria.sdk.browser;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalviria.sdk.DialogManager;
import com.zalviria.sdk.ScreenRecorder;
import com.zalviria.sdk.SdkLogger;
import com.zalviria.sdk.ServiceProvider;
import com.zalviria.sdk.SettingsStore;
import com.zalviria.sdk.connectivity.ConnectivityBroadcast;
import com.zalviria.sdk.connectivity.ConnectivityMonitor;
import com.zalviria.sdk.connectivity.ConnectivityState;
import com.zalviria.sdk.coordinator.CoordinatorHolder;
import com.zalviria.sdk.coordinator.WebNavigator;

import java.util.Observable;
import java.util.Observer;

public class InnerBrowserActivity extends Activity implements Observer {

    /**
     * Package-visible collaborators are expected to be set by the inject call in onCreate before
     * any method below reads them.
     */
    BrowserBridge browserController;

    NavigationHistory navigationHistory;

    DialogManager dialogManager;

    WebNavigator webNavigator;

    ConnectivityMonitor connectivityMonitor;

    SettingsStore settingsStore;
    
    ServiceProvider serviceProvider;

    /**
     * Built once by buildContentView and reused by restoreContentView, so the browser keeps its
     * view after a trip through full-screen video.
     */
    private RelativeLayout rootLayout;

    /**
     * When set, it is told the custom view is hidden each time restoreContentView leaves full
     * screen; nothing in this class assigns it.
     */
    WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Taken from the "RecordView" intent extra. When true, the root layout is recorded while
     * resumed. When false, the recorder is only shown or hidden.
     */
    private boolean recordView = false;

    /**
     * Registered with the navigation history in onCreate. finish compares by identity, so it only
     * clears the listener while it is still this one.
     */
    private PageNavigationListener pageListener = new PageNavigationListener(this);

    private LoaderListener loadListener = new LoaderListener(this);
    
    /**
     * Set by showVideoFullScreen and cleared by restoreContentView; onBackPressed reads it to
     * decide what a back press does.
     */
    private boolean fullScreenVideo = false;

    /**
     * Wraps the browser in a full-size transparent RelativeLayout and makes that layout the
     * activity's content.
     */
    private void buildContentView() {
    	rootLayout = new RelativeLayout(this);
    	
    	final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        
        browserController.attachTo(rootLayout);
        
        setContentView(rootLayout);    	
    }
    
    /**
     * Notifies any custom-view callback first, then reattaches the existing root layout. If no
     * root layout exists yet, it builds a new one instead.
     */
    final void restoreContentView() {
    	
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
    	
    	if (rootLayout != null) {
    		setContentView(rootLayout);    		
    	}
    	else {
    		buildContentView();
    	}
    	fullScreenVideo = false;
    }

    public final void showExitDialog() {
    	
        dialogManager.showExitDialog(this, new ExitSurveyCallback(this), new LoadCallback(this));    
    	
    }

    @Override
    public void finish() {
        super.finish();
        // Another screen may have registered its own listener since this one, so the listener is
        // cleared only when it is still ours.
        if (navigationHistory != null && pageListener == navigationHistory.getListener()) {
            navigationHistory.setListener(null);
        }
        // Passing 0 for both animations closes the activity with no transition.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back presses are consumed in order: full-screen video is exited first, an active
        // navigator is switched off next, and only otherwise is the back dialog shown.
        if (fullScreenVideo) {
        	restoreContentView();
        }
        else {
	        if (webNavigator.isActive()) {
	        	webNavigator.setActive(false);
	        }
	        else {
	        	dialogManager.showBackDialog(this, new BackPressListener(this));
	        }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no coordinator there is nothing to inject, so the activity closes itself at once.
        if (CoordinatorHolder.instance == null) {
            finish();
        } else {
        	
            CoordinatorHolder.instance.inject(this);
            
            navigationHistory.setListener(pageListener);

            // Android requires requestFeature before any content is set, so this must stay ahead
            // of buildContentView.
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

            // A null action bar throws here; the exception is logged and setup continues.
            try {
		        getActionBar().hide();
            } catch (Exception e) {
            	SdkLogger.error("Error", e.getMessage());
            }

             // Read before init, so it shows whether the bridge already had a view. When it did,
             // the page is neither reloaded nor faded in.
             boolean isFirstLoad = browserController.getView() == null;

            // The extra defaults to true, so the static loader is shown unless the intent turns it
            // off.
            boolean showLoader = getIntent().getBooleanExtra("show_static_loader", true);
            browserController.init(this, showLoader);
            
            buildContentView();
            
            if (browserController != null) {
                browserController.setLoaderListener(loadListener);
            }

            this.recordView = getIntent().getBooleanExtra("RecordView", false);
            
            // Defaults to true. The saved URL is only loaded on a first load, when the history
            // holds a URL and this flag is set.
            boolean reloadUrl = getIntent().getBooleanExtra("reloadUrl", true);
            if (isFirstLoad) {
            	String currentPageUrl = navigationHistory.getCurrentUrl();
            	
	            if (navigationHistory != null && currentPageUrl != null && reloadUrl) {
	                browserController.loadUrl(currentPageUrl);
	            }
	
	            View top = rootLayout;
	            if (top != null) {
	                // fade the content in
	                LinearInterpolator linearInterpolator = new LinearInterpolator();
	                // Opacity goes from 0 to 1 over 400 ms at a constant rate, and fillAfter keeps
	                // the layout fully opaque when the animation ends.
	                AlphaAnimation hideAnimation = new AlphaAnimation(0f, 1f);
	                hideAnimation.setDuration(400);
	                hideAnimation.setFillAfter(true);
	                hideAnimation.setInterpolator(linearInterpolator);
	                top.startAnimation(hideAnimation);
	            }
            }
        }
    }
    
	@Override
    protected void onPause() {
        super.onPause();
        browserController.pause();
        // Recording is stopped only when it is not blocked. When recordView is false, the recorder
        // is hidden here and shown again in onStart and onResume.
        if (!settingsStore.isRecordBlocked()) {
            ((ScreenRecorder)serviceProvider.getService()).stopRecording(rootLayout);
        }
        if (!recordView) {
            ((ScreenRecorder)serviceProvider.getService()).setVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        browserController.resume();
        connectivityMonitor.addObserver(this);
        // Pushes the current connection state into the monitor right after subscribing, so this
        // activity's update sees fresh state on every resume.
        connectivityMonitor.setConnected(ConnectivityBroadcast.isConnected(getApplicationContext()));
        if (recordView && !settingsStore.isRecordBlocked()) {
            ((ScreenRecorder)serviceProvider.getService()).startRecording(rootLayout);
        }
        if (!recordView) {
            ((ScreenRecorder)serviceProvider.getService()).setVisible(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!recordView) {
            ((ScreenRecorder)serviceProvider.getService()).setVisible(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (connectivityMonitor != null) {
            connectivityMonitor.deleteObserver(this);
        }
    }

	/**
	 * A null view is ignored. The root layout stays in its field, so restoreContentView can put it
	 * back later.
	 */
	public void showVideoFullScreen(View view) {
		if (view != null) {
			fullScreenVideo = true;
			
			setContentView(view);
		}
	}

		@Override
		public void update(Observable observable, Object data) {
		
		    // Handles a pending state by activating the navigator, a newly restored connection by
		    // reloading the page, and a lost connection by handing off to the monitor. A state
		    // that is connected but unchanged does nothing.
		    ConnectivityState status = (ConnectivityState) data;
		    if (status != null) {
		
		        if (status.isPending()) {
		        	webNavigator.setActive(true);
		        } else if (status.isConnected() && status.hasChanged()) {
		            browserController.reload();
		        } else if (!status.isConnected()){
		        	// no data connection
		            connectivityMonitor.handleDisconnection(this);
		        }
		    }
		
		}

}
