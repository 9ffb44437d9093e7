/*
 * Runs one hydration service, chosen from the config's strategy. hydrate queues completion
 * callbacks and starts a run unless one is already in progress; doHydration first gets auth
 * headers from the sandbox's authentication delegate, except for the IUS service when a feature
 * flag is on. The service reports back through onHydrationServiceFinished or
 * onHydrationServiceFailed. A success stores the time in shared preferences, completes and clears
 * every queued callback, and may arm a CountDownTimer to hydrate again after the service's poll
 * time. Foreground and background events re-arm or cancel that timer.
 */
package com.intuit.uxfabric.web.hydration;

import android.os.CountDownTimer;
import android.webkit.CookieManager;

import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate;
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.utils.AppShell;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Enum.Feature;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.utils.config.ConfigManager;
import com.intuit.uxfabric.utils.util.AppShellSharedPreferences;
import com.intuit.uxfabric.web.ErrorHandler;
import com.intuit.uxfabric.web.WebApp.IWebConfig;
import com.intuit.uxfabric.web.hydration.interfaces.IHydrationService;
import com.intuit.uxfabric.web.hydration.interfaces.IHydrationServiceCallbacks;
import com.intuit.uxfabric.web.widget.HydrationStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * HydrationManager
 * Runs hydration through the configured IHydrationService, notifies the waiting callbacks
 * and schedules re-hydration.
 */

public class HydrationManager implements IHydrationServiceCallbacks{

    private static final String TAG = "HydrationManager";

    private static final String KEY_HYDRATION_TIME = "KEY_HYDRATION_TIME";
    /**
     * onHydrationServiceFinished retries while mErrorCount is at most this value.
     */
    private static final int RETRY_HYDRATION_COUNT = 1;


    // States of hydration service
    // not started means no hydration attempted, need to start
    final static int HYDRATION_STATE_NOT_STARTED = 100;

    // in progress means that hydration has started and is being worked on async
    final static int HYDRATION_STATE_IN_PROGRESS = 200;

    // in finished means that last hydration request is finished (may not be complete). 
    private final static int HYDRATION_STATE_FINISHED = 300;

    private int mErrorCount = 0;

    /**
     * Chooses between the success path and the retry path when the service finishes; cleared by
     * either path and by clearHydration.
     */
    private boolean mHydrationError;

    /**
     * Callbacks wait here until the current run ends. Access locks the list itself, a separate
     * lock from the one hydrate takes on this instance.
     */
    private final List<ICompletionCallback<String>> mIHydrationCallbackListeners = new ArrayList<>();

    private HydrationTimer mHydrationTimer;

    /**
     * Holds one of the HYDRATION_STATE_ values; it decides both whether hydrate starts work and
     * whether a finish report is acted on.
     */
    public int mCurrentHydrationState;
    private final HydrationConfig mHydrationConfig;
    private final ISandbox mSandbox;
    private IHydrationService mHydrationService;
    private final IWebConfig webConfig;

    public HydrationManager(HydrationConfig hydrationConfig,
                            ISandbox sandbox,
                            IWebConfig webConfig){
        mSandbox = sandbox;
        mHydrationConfig = hydrationConfig;
        mCurrentHydrationState = HYDRATION_STATE_NOT_STARTED;
        // The service is assigned only here, from the strategy, and is used for every later run
        // and poll decision.
        mHydrationService = createHydrationService(hydrationConfig);
        this.webConfig = webConfig;
    }

    public synchronized  void hydrate(ICompletionCallback<String> onCompletion) {
        Logger.logDebug(TAG, "hydrate called :for" + mHydrationConfig.getHydrationStrategy());

        if (onCompletion != null) {
            synchronized (mIHydrationCallbackListeners) {
                mIHydrationCallbackListeners.add(onCompletion);
            }
        }

        // If we are currently running, then it doesn't make sense to initiate another
        // hydration until the first one is complete.
        if (mCurrentHydrationState != HYDRATION_STATE_IN_PROGRESS) {
            // The state is set before doHydration because the authorization failure paths finish
            // synchronously and set FINISHED; setting IN_PROGRESS afterwards would overwrite that.
            // A call made during a run only queues its callback and gets that run's result.
            mCurrentHydrationState = HYDRATION_STATE_IN_PROGRESS;
            doHydration();
        }
    }

    private void doHydration() {
        // Without a sandbox or an authentication delegate the run fails at once with Unauthorized,
        // and every queued callback gets onFailure.
        if (mSandbox == null || mSandbox.getDelegate(IAuthenticationDelegate.class) == null) {
            notifyAuthorizationFailure(new AppShellError("com.intuit.appshell.hydration",
                    AppShellErrorCodes.HydrationErrorCode.Unauthorized.getValue(),
                    "No sandbox or no authentication delegate. Unable to get authorization."));
        }
        else {
            // With the IUS service and the async flag on, hydration starts with an empty header
            // map and no call to the delegate; in every other case headers are fetched first.
            if ((mHydrationService instanceof IUSHydrationService) && AppShell.getFeatureFlag().isEnabled(Feature.HYDRATE_WEBSESSION_ASYNC)){
                Logger.logDebug(TAG, "doHydration" );
                mHydrationService.hydrate(new HashMap<String, String>(), mHydrationConfig, this, mSandbox, webConfig);
            } else {
                Objects.requireNonNull(mSandbox.getDelegate(IAuthenticationDelegate.class)).getAuthHeaders(new ICompletionCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        Logger.logDebug(TAG, "doHydration: after auth success");
                        // data is already typed as a Map, so this test only rejects null, which
                        // then takes the not-a-map failure branch.
                        if (data instanceof Map) {
                            @SuppressWarnings("unchecked")
                            Map<String, String> authHeaders = (Map<String, String>) data;

                            // An empty header map counts as missing authorization and is never
                            // passed to the service.
                            if (authHeaders.isEmpty()) {
                                notifyAuthorizationFailure(new AppShellError("com.intuit.appshell.hydration",
                                        AppShellErrorCodes.HydrationErrorCode.Unauthorized.getValue(),
                                        "No auth headers provided from authorization delegate. Authheaders is empty."));
                            } else {
                                mHydrationService.hydrate(authHeaders, mHydrationConfig, HydrationManager.this, mSandbox,  webConfig);
                            }
                        } else {
                            notifyAuthorizationFailure(new AppShellError("com.intuit.appshell.hydration",
                                    AppShellErrorCodes.HydrationErrorCode.Unauthorized.getValue(),
                                    "The auth headers provided by the authorization delegate were not a map. Unable to get authorization."));
                        }
                    }

                    @Override
                    public void onFailure(AppShellError error) {
                        notifyAuthorizationFailure(error);
                    }
                });
            }
        }
    }

    private void notifyAuthorizationFailure(AppShellError error) {
        Logger.logDebug(TAG, "Failure to get authorization tokens");
        HashMap<String, String> userInfo = new HashMap<String, String>();
        userInfo.put("Message", "Authorization Failure");

        // Create an AppShellError for use in notifyHydrationFailed
        AppShellError errorForHydration = new AppShellError("com.intuit.appshell.hydration",
                AppShellErrorCodes.HydrationErrorCode.Unauthorized.getValue(),
                "Authorization Failure");

        // The delegate's error is kept as the cause of a new Unauthorized hydration error, so
        // callbacks always see the same code whatever failed first.
        errorForHydration.mCausedBy = error;
        notifyHydrationFailed(errorForHydration);
    }

    private void notifyHydrationFailed(AppShellError error) {
        onHydrationServiceFailed(error);
    }

    @Override
    public void onHydrationServiceFinished(String url) {
        // Finish reports that arrive outside an in-progress run are only logged, so a late or
        // repeated report cannot complete the callbacks twice.
        if (mCurrentHydrationState == HYDRATION_STATE_IN_PROGRESS) {
            mCurrentHydrationState = HYDRATION_STATE_FINISHED;
            if (!mHydrationError) {
                Logger.logDebug(TAG,"Hydration success for "+mHydrationConfig.getHydrationStrategy());
                // On success the stored time, the error flag and the error count are reset before
                // the callbacks run, and then the poll timer is armed from the service's poll
                // time.
                setHydrationTime();
                resetErrorValues();
                mErrorCount = 0;
                synchronized (mIHydrationCallbackListeners) {
                    for (int i = 0; i < mIHydrationCallbackListeners.size(); i++) {
                        mIHydrationCallbackListeners.get(i).onSuccess(url);
                    }

                    mIHydrationCallbackListeners.clear();
                }
                scheduleToReHydrate(mHydrationService.getHydrationPollTime());
            } else if (mErrorCount <= RETRY_HYDRATION_COUNT) {
                    Logger.logDebug(TAG, "onPageFinished: Hydration error. Retry hydrate.");
                    // The state is already FINISHED here, so hydrate(null) starts a fresh run and
                    // the queued callbacks stay waiting for its result.
                    resetErrorValues();
                    hydrate(null);
            }
        }

        Logger.logDebug(TAG,"Hydration State"+ mCurrentHydrationState + ((url == null)?"":(" URL : "+url)));
    }

    @Override
    public void onHydrationServiceFailed(AppShellError error) {
        // A failure is accepted in any state: every callback gets onFailure, the list is emptied,
        // the state becomes FINISHED and the timer is cancelled, so polling stops until the next
        // hydrate call or foreground event.
        synchronized (mIHydrationCallbackListeners) {
            for (int i = 0; i < mIHydrationCallbackListeners.size(); i++) {
                // XXX: If the callbacks that we're calling here do work that takes some more time,
                // we keep the listener lock and that might be problematic.
                mIHydrationCallbackListeners.get(i).onFailure(error);
            }

            mIHydrationCallbackListeners.clear();
            mCurrentHydrationState = HYDRATION_STATE_FINISHED;
        }
        cancelHydrationTimer();
    }

    public void clearHydration() {
        Logger.logDebug(TAG, "clearHydration" );
        // Returning to NOT_STARTED makes onAppCameToForeground skip hydration until hydrate is
        // called again; queued callbacks are not touched.
        AppShellSharedPreferences.clearKey(KEY_HYDRATION_TIME, ConfigManager.INSTANCE.getAppContext());
        clearSession();
        cancelHydrationTimer();
        mCurrentHydrationState = HYDRATION_STATE_NOT_STARTED;
        resetErrorValues();
        mErrorCount = 0;
    }

    private void scheduleToReHydrate(long duration) {
        // Services that do not poll never get a timer.
        if (!mHydrationService.shouldPollHydration()) {
            return;
        }

        // Cancelling first keeps at most one timer live.
        cancelHydrationTimer();
        Logger.logDebug(TAG, "schedulingToRehydrate Duration :"+duration);
        // The duration is used as both the total time and the tick interval, so onFinish fires
        // once after the duration, and onTick does nothing.
        mHydrationTimer = new HydrationTimer(duration,duration);
        mHydrationTimer.start();
    }

    private void cancelHydrationTimer() {
        Logger.logDebug(TAG, "cancelHydrationTimer" );
        if (mHydrationTimer != null) {
            mHydrationTimer.cancel();
            mHydrationTimer = null;
        }
    }

    private void setHydrationTime() {
        Logger.logDebug(TAG, "setHydrationTime" );
        AppShellSharedPreferences.putLong(KEY_HYDRATION_TIME, System.currentTimeMillis(), ConfigManager.INSTANCE.getAppContext());
    }

    public void onAppCameToForeground() {
        Logger.logDebug(TAG, "onAppCameToForeground" );
        if (!mHydrationService.shouldPollHydration()) {
            return;
        }
        // Only a manager that has hydrated at least once reacts to coming to the foreground.
        if (shouldHydrate()) {
            // Milliseconds since the stored success time. Example: with a poll time of 1800000 and
            // an elapsed 600000, a timer is armed for 1200000; with an elapsed 2400000, hydration
            // runs at once.
            long prevHydrationTime = System.currentTimeMillis() - AppShellSharedPreferences.getLong(KEY_HYDRATION_TIME, ConfigManager.INSTANCE.getAppContext());

            if (prevHydrationTime >= mHydrationService.getHydrationPollTime()) {
                Logger.logDebug(TAG, "onAppCameToForeground: doing hydration on coming to foreground");
                hydrate(null);
            } else {
                Logger.logDebug(TAG,"onAppCameToForeground: scheduling to hydration on coming to foreground : "+(mHydrationService.getHydrationPollTime()-prevHydrationTime));
                scheduleToReHydrate(mHydrationService.getHydrationPollTime() - prevHydrationTime);
            }

        } else {
            Logger.logDebug(TAG, "onAppCameToForeground: Skipping hydration on foreground.");
        }
    }

    public void onAppWentToBackground() {
        Logger.logDebug(TAG, "onAppWentToBackground" );
        // Only the timer is cancelled; the next foreground event works out the remaining wait from
        // the stored time.
        cancelHydrationTimer();
    }

    private void clearSession() {
        Logger.logDebug(TAG, "clearSession" );
        // Removes all cookies in the app's WebView cookie store, not only those that hydration
        // set.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().removeSessionCookies(null);
    }

    private IHydrationService createHydrationService(HydrationConfig config) {
        Logger.logDebug(TAG, ": createHydrationService" );
        // Any strategy other than qbo or ius, including none, gets NoneHydrationService.
        if (config.getHydrationStrategy() == HydrationStrategy.qbo) {
            return new QBOHydrationService();
        } else if (config.getHydrationStrategy() == HydrationStrategy.ius) {
            return new IUSHydrationService();
        } else {
            return new NoneHydrationService();
        }
    }

    private void resetErrorValues() {
        mHydrationError = false;
    }

    private boolean shouldHydrate() {
        return mCurrentHydrationState != HYDRATION_STATE_NOT_STARTED;
    }

    public HydrationConfig getHydrationConfig() {
        return mHydrationConfig;
    }

    private class HydrationTimer extends  CountDownTimer{

        private HydrationTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Each timer expiry runs hydrate with a callback that reports failures to ErrorHandler
            // and ignores success; a success then re-arms the timer through
            // onHydrationServiceFinished.
            hydrate(new ICompletionCallback<String>() {
                @Override
                public void onSuccess(String data) {
                }

                @Override
                public void onFailure(AppShellError error) {
                    ErrorHandler.notify(error, ConfigManager.INSTANCE.getAppContext());
                }
            });
        }
    }
}
