/*
 * Hydrates a web session by asking the sandbox's authentication delegate for a hydration URL and
 * then using a hidden ShellWebView. hydrate picks a target URL and, when realms are supported,
 * first gets realm info from the context delegate before calling loadHydrationUrl. On success the
 * work is posted to the main thread, where the hidden web view is replaced. Then either success is
 * reported at once (async flag on), or the URL is loaded and the web view's page-finished or error
 * events report the result. Every async path reports through mHydrationCallback and tags metrics
 * with infoMap, and both are set in hydrate, so hydrate must run first.
 */
package com.intuit.uxfabric.web.hydration;

import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate;
import com.intuit.uxfabric.context.interfaces.IContextDelegate;
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate;
import com.intuit.uxfabric.logging.interfaces.LogLevelType;
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.utils.AppShell;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Enum.Feature;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.utils.MetricUtils;
import com.intuit.uxfabric.utils.config.ConfigManager;
import com.intuit.uxfabric.web.R;
import com.intuit.uxfabric.web.WebApp.IWebConfig;
import com.intuit.uxfabric.web.WebApp.WebAppConfig;
import com.intuit.uxfabric.web.WebMetricUtils;
import com.intuit.uxfabric.web.WebShell;
import com.intuit.uxfabric.web.hydration.interfaces.IHydrationService;
import com.intuit.uxfabric.web.hydration.interfaces.IHydrationServiceCallbacks;
import com.intuit.uxfabric.web.util.UtilsExtensionKt;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class IUSHydrationService implements IHydrationService, ShellWebView.ShellWebViewEventListener {

    private static final String TAG = "IUSHydrationService";
    /**
     * Callbacks from the latest hydrate call. Every result path reports through this field, so a
     * second hydrate call redirects the results of any request still pending.
     */
    private IHydrationServiceCallbacks mHydrationCallback;
    /**
     * Hidden web view used only to load the hydration URL. It is rebuilt on each successful URL
     * retrieval, and the previous one is destroyed.
     */
    private ShellWebView mShellWebViewForHydration;
    /**
     * Metric tags built in hydrate and attached to each published timer. The keys "Hydration" and
     * "WebShell" are read when the load timer is named.
     */
    private Map<String, String> infoMap = new HashMap<>();

    @Override
    public void hydrate(Map<String, String> headers, HydrationConfig hydrationConfig, IHydrationServiceCallbacks hydrationServiceCallbacks, ISandbox sandbox, IWebConfig webConfig) {
        MetricUtils.INSTANCE.startCustomerInteractionTimer("CompleteIUSHydration");
        this.mHydrationCallback = hydrationServiceCallbacks;
        String targetUrl;

        // A null or empty target URL in the config falls back to the IUS base URL for the current
        // app environment.
        if (TextUtils.isEmpty(hydrationConfig.getHydrationTargetUrl())) {
            targetUrl = getHydrationBaseUrl();
        } else {
            targetUrl = hydrationConfig.getHydrationTargetUrl();
        }

        infoMap = WebMetricUtils.INSTANCE.getWebConfigAndHydrationNames(webConfig, hydrationConfig);

        // With the async flag on, the URL of a WebShellConfig or WebAppConfig overrides both
        // earlier choices. Any other config type keeps the earlier URL.
        if (AppShell.getFeatureFlag().isEnabled(Feature.HYDRATE_WEBSESSION_ASYNC)) {
            Logger.logDebug(TAG, " hydrate HYDRATE_WEBSESSION_ASYNC enabled");

            if (webConfig instanceof WebShellConfig) {
                targetUrl = ((WebShellConfig) webConfig).getWebShellUrl();
            } else if (webConfig instanceof WebAppConfig) {
                targetUrl = ((WebAppConfig) webConfig).getWebAppUrl();
            }
        }

        Logger.logDebug(TAG, " hydrate targetUrl: " + targetUrl);

        // Without realm support, an empty realm pair is passed on, so the authentication delegate
        // receives "" as the realm id.
        if (WebShell.getInstance().isRealmSupported()) {
            Logger.logDebug(TAG, " hydrate app support realm");
            getRealmInfo(targetUrl, headers, sandbox);
        } else {
            Logger.logDebug(TAG, " hydrate app doesn't support realm");
            loadHydrationUrl(targetUrl, headers, new IContextDelegate.RealmInfo("",""), sandbox);
        }
    }

    private void getRealmInfo(String targetUrl, Map<String, String> headers, ISandbox sandbox) {
        MetricUtils.INSTANCE.startPerformanceTimer(createHydrationEvent("GetRealmInfoAsync"));
        // Both the sandbox and its context delegate must exist. Otherwise the failure is reported
        // synchronously and no request is made.
        if (sandbox != null && sandbox.getDelegate(IContextDelegate.class) != null) {
            Objects.requireNonNull(sandbox.getDelegate(IContextDelegate.class)).getRealmInfoAsync(new ICompletionCallback<IContextDelegate.RealmInfo>() {
                @Override
                public void onSuccess(IContextDelegate.RealmInfo realmInfo) {
                    MetricUtils.INSTANCE.endPerformanceTimerWithPublishAndLog(createHydrationEvent("GetRealmInfoAsync"), infoMap);
                    Logger.logDebug(TAG, "hydrate getRealmInfoAsync onSuccess: ");
                    // A null realm info stops here, without calling the hydration callback.
                    if(realmInfo != null){
                        loadHydrationUrl(targetUrl, headers, realmInfo, sandbox);
                    }
                }

                @Override
                public void onFailure(AppShellError appShellError) {
                    Logger.logDebug(TAG, "hydrate getRealmInfoAsync appShellError " + appShellError.toString());
                    // The error goes to the sandbox's logging delegate only when one is present,
                    // and the hydration callback is failed either way.
                    ILoggingDelegate loggingDelegate = sandbox.getDelegate(ILoggingDelegate.class);
                    if (loggingDelegate != null) {
                        loggingDelegate.log(LogLevelType.error, "Error performing hydration for IUS v2: " + appShellError.toString(), new HashMap<>());
                    }
                    mHydrationCallback.onHydrationServiceFailed(appShellError);
                }
            });
        } else {
            Logger.logDebug(TAG, "hydrate getRealmInfoAsync sandbox or IContextDelegate is null");
            mHydrationCallback.onHydrationServiceFailed(createAppShellErrorWithMessage("sandbox or IContextDelegate is null"));
        }
    }

    private void loadHydrationUrl(String targetUrl, Map<String, String> headers, IContextDelegate.RealmInfo realmInfo, ISandbox sandbox) {
        // The timer name depends on the async flag. The same check runs on success, so the start
        // and end calls use matching event names.
        if (AppShell.getFeatureFlag().isEnabled(Feature.HYDRATE_WEBSESSION_ASYNC)) {
            MetricUtils.INSTANCE.startPerformanceTimer(createHydrationEvent("hydrateWebSessionAsync"));
        } else {
            MetricUtils.INSTANCE.startPerformanceTimer(createHydrationEvent("RetrieveHydrationUrl"));
        }

        Logger.logDebug(TAG, " targetUrl: " + targetUrl);

        if (sandbox != null && sandbox.getDelegate(IAuthenticationDelegate.class) != null) {
            // realmInfo.realmId is forwarded as is, which is "" on the path without realm support.
            Objects.requireNonNull(sandbox.getDelegate(IAuthenticationDelegate.class)).retrieveWebSessionHydrationUrlAsync(targetUrl, realmInfo.realmId, new ICompletionCallback<URL>() {
                @Override
                public void onSuccess(final URL hydrationURL) {
                    if (AppShell.getFeatureFlag().isEnabled(Feature.HYDRATE_WEBSESSION_ASYNC)) {
                        MetricUtils.INSTANCE.endPerformanceTimerWithPublishAndLog(createHydrationEvent("hydrateWebSessionAsync"), infoMap);
                    } else {
                        MetricUtils.INSTANCE.endPerformanceTimerWithPublishAndLog(createHydrationEvent("RetrieveHydrationUrl"), infoMap);
                    }

                    Logger.logDebug(TAG, "hydrate retrieveWebSessionHydrationUrlAsync onSuccess: ");
                    // A null URL posts nothing and reports nothing.
                    if (hydrationURL != null) {
                        // WebView objects must be created and used on the main thread, so this
                        // work is posted to the main looper rather than run on the delegate's
                        // callback thread.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Logger.logDebug(TAG, "hydrate Handler run start");
                                // The earlier hydration view is destroyed first, so only the new
                                // view remains registered with this service as its listener.
                                if (mShellWebViewForHydration != null) {
                                    mShellWebViewForHydration.destroy();
                                }
                                // The view is built on the application context wrapped in a
                                // MutableContextWrapper, so it is not bound to any activity.
                                mShellWebViewForHydration = new ShellWebView(new MutableContextWrapper(ConfigManager.INSTANCE.getAppContext()));
                                mShellWebViewForHydration.setShellWebViewEventListener(IUSHydrationService.this);

                                // Async flag on: no page is loaded, and success with a null base
                                // URL is reported as soon as the view exists.
                                if (AppShell.getFeatureFlag().isEnabled(Feature.HYDRATE_WEBSESSION_ASYNC)) {
                                    Logger.logDebug(TAG, " HYDRATE_WEBSESSION_ASYNC feature enabled calling onHydrationServiceFinished");
                                    mHydrationCallback.onHydrationServiceFinished(null);
                                } else {
                                    Logger.logDebug(TAG, " HYDRATE_WEBSESSION_ASYNC feature disabled loadUrl: " + hydrationURL.toString());
                                    // The load timer's tag joins the "Hydration" and "WebShell"
                                    // values. For example, "IUS" and "Main" give "IUSMain", and a
                                    // missing key adds the text "null".
                                    MetricUtils.INSTANCE.startPerformanceTimer(UtilsExtensionKt.createEvent("HydrationLoadUrl", infoMap.get("Hydration") + infoMap.get("WebShell")));
                                    // The result then arrives through onPageFinished, onHttpError
                                    // or onErrors on this listener.
                                    mShellWebViewForHydration.loadUrl(hydrationURL.toString(), headers);
                                }

                                Logger.logDebug(TAG, "hydrate Handler run End");
                            }
                        };
                        mainHandler.post(myRunnable);
                    }
                }

                @Override
                public void onFailure(AppShellError appShellError) {
                    Logger.logDebug(TAG, "hydrate retrieveWebSessionHydrationUrlAsync appShellError " + appShellError.toString());
                    // Here the callback is failed before the logging delegate is called, the
                    // reverse of the realm-info failure path.
                    mHydrationCallback.onHydrationServiceFailed(appShellError);
                    ILoggingDelegate loggingDelegate = sandbox.getDelegate(ILoggingDelegate.class);
                    if (loggingDelegate != null) {
                        loggingDelegate.log(LogLevelType.error, "Error performing hydration for IUS v2: " + appShellError.toString(), new HashMap<>());
                    }
                }
            });
        } else {
            Logger.logDebug(TAG, "hydrate loadHydrationUrl sandbox or IAuthenticationDelegate is null");
            mHydrationCallback.onHydrationServiceFailed(createAppShellErrorWithMessage("sandbox or IAuthenticationDelegate is null"));
        }
    }

    /**
     * This service never asks for periodic rehydration, and the 0 poll time below goes with that.
     */
    @Override
    public boolean shouldPollHydration() {
        return false;
    }

    @Override
    public long getHydrationPollTime() {
        return 0;
    }


    /**
     * Looks up the IUS hydration URL that ConfigManager holds for the current app environment.
     */
    String getHydrationBaseUrl() {
        ConfigManager configManager = ConfigManager.INSTANCE;
        return configManager.getIUSHydrationUrl(configManager.getAppEnvironment());
    }

    /**
     * Reads the "hydrationURL" string from a JSON payload. For example, {"hydrationURL":"x"} gives
     * onSuccess("x"). A missing key or invalid JSON calls onFailure with the exception message,
     * and a null or empty payload calls onFailure with a fixed message.
     */
    void parseHydrationUrlFromResponse(String payload, ICompletionCallback<String> callback) {
        if (!TextUtils.isEmpty(payload)) {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                String hydrationUrl = jsonObject.getString("hydrationURL");
                callback.onSuccess(hydrationUrl);
            } catch (JSONException e) {
                callback.onFailure(createAppShellErrorWithMessage("Exception:" + e.getMessage()));
            }
        } else {
            callback.onFailure(createAppShellErrorWithMessage("IUSHydrationServiceIUSHydration response payload null"));
        }
    }

    /**
     * Errors raised inside this service share the hydration domain and the Internal code. Only the
     * detail message in the last argument varies.
     */
    private AppShellError createAppShellErrorWithMessage(String errorMessage) {
        Logger.logDebug(TAG, "Error Message: " + errorMessage);
        return new AppShellError("com.intuit.appshell.hydration", AppShellErrorCodes.HydrationErrorCode.Internal.getValue(), "Internal Error during Hydration", errorMessage);
    }

    /**
     * A 401 maps to Unauthorized, and any other code maps to Server with the code and description
     * appended. For example, 500 and "Bad" give the server-error text followed by "500: Bad".
     */
    private void checkAndReportError(int errorCode, String description, String url) {
        Logger.logError(TAG, "ERROR: " + errorCode + ": " + description + " Url : " + url);
        AppShellError appShellError;
        if (errorCode == 401) {
            appShellError = new AppShellError("com.intuit.appshell.hydration", AppShellErrorCodes.HydrationErrorCode.Unauthorized.getValue(), ConfigManager.INSTANCE.getAppContext().getString(R.string.hydration_failed, url, description), ConfigManager.INSTANCE.getAppContext().getString(R.string.hydration_unauthorized));
        } else {
            appShellError = new AppShellError("com.intuit.appshell.hydration", AppShellErrorCodes.HydrationErrorCode.Server.getValue(), ConfigManager.INSTANCE.getAppContext().getString(R.string.hydration_failed, url, description), ConfigManager.INSTANCE.getAppContext().getString(R.string.hydration_server_error) + errorCode + ": " + description);
        }
        mHydrationCallback.onHydrationServiceFailed(appShellError);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {
        Logger.logInfo(TAG, "onPageFinished  url: " + url);
        // report success once the hydration page has loaded
        mHydrationCallback.onHydrationServiceFinished(null);
    }

    /**
     * HTTP errors and general load errors go through the same code-based mapping in
     * checkAndReportError.
     */
    @Override
    public void onHttpError(int errorCode, String description, String url) {
        Logger.logInfo(TAG, "onHttpError  errorCode: " + errorCode + " description: " + description + " url: " + url);
        checkAndReportError(errorCode, description, url);
    }

    @Override
    public void onErrors(int errorCode, String description, String url) {
        Logger.logInfo(TAG, "onErrors  errorCode: " + errorCode + " description: " + description + " url: " + url);
        checkAndReportError(errorCode, description, url);
    }

    /**
     * Returning false leaves each navigation to the hidden web view itself, so it follows
     * redirects during hydration.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    /**
     * Event names are derived from the current callback object, so this needs mHydrationCallback
     * set by hydrate.
     */
    private String createHydrationEvent(String event) {
        return UtilsExtensionKt.createEvent(event, mHydrationCallback);
    }
}
