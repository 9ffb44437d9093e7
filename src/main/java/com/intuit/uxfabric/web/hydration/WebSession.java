/*
 * Prepares a web session in two stages: hydration through the HydrationManager, then creating a
 * HydratedWebView on the main thread and loading the configured URL into it through a new
 * WebShellProxy. startup picks the mode: sequential mode hydrates first and only then creates and
 * loads the view, while parallel mode starts both at once and reports success when both sides have
 * set their flag. State shared across calls is webSessionConfig, whose web shell URL can be
 * rewritten after QBO hydration; the two success flags; and webShellProxy, set during the load.
 * Results reach the caller through ICompletionCallback, with timing metrics ended on each outcome.
 */
package com.intuit.uxfabric.web.hydration;

import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate;
import com.intuit.uxfabric.performance.interfaces.CIStatus;
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.utils.AppShell;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Enum.Feature;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.utils.MetricUtils;
import com.intuit.uxfabric.utils.config.ConfigManager;
import com.intuit.uxfabric.web.WebApp.IWebConfig;
import com.intuit.uxfabric.web.WebApp.WebAppConfig;
import com.intuit.uxfabric.web.WebMetricUtils;
import com.intuit.uxfabric.web.WebShell;
import com.intuit.uxfabric.web.perfmon.PerfEventName;
import com.intuit.uxfabric.web.util.UtilsExtensionKt;
import com.intuit.uxfabric.web.webshell.WebShellProxy;
import com.intuit.uxfabric.web.webshell.WebShellType;
import com.intuit.uxfabric.web.widget.HydrationStrategy;

import java.util.HashMap;
import java.util.Map;

public class WebSession {
    private static final String TAG = "WebSession";
    private static final String ERROR_WEBSESSION_CONTEXT = "errorWebSessionContext";
    protected final WebSessionConfig webSessionConfig;
    protected final ISandbox mSandbox;

    /**
     * Stays null until loadWebShell runs, so onAppCameToForeground must not be called before a
     * load has reached step 3.
     */
    protected WebShellProxy webShellProxy;

    private final HydrationManager mHydrationMgr;

    /**
     * Set by the hydration branch of parallel mode; the web shell branch reads it to decide
     * whether it finishes last and must report success.
     */
    private boolean isHydrationSuccessful;

    /**
     * Counterpart of isHydrationSuccessful, set by the web shell branch of parallel mode and read
     * by the hydration branch.
     */
    private boolean isWebShellLoadSuccessful;

    public WebSession(HydrationManager hydrationMgr,
                      ISandbox sandbox,
                      WebSessionConfig webSessionConfig) {
        this.webSessionConfig = webSessionConfig;
        this.mSandbox = sandbox;
        this.mHydrationMgr = hydrationMgr;
        this.isHydrationSuccessful = false;
        this.isWebShellLoadSuccessful = false;

    }

    /**
     * Reads from the HydrationManager, not from webSessionConfig, which is the config that startup
     * and handleSessionExpired pass to handleHydration.
     */
    public HydrationConfig getHydrationConfig(){
        return this.mHydrationMgr.getHydrationConfig();
    }

    // Called on session expiry to hydrate again.
    public void handleSessionExpired(ICompletionCallback<String> callback) {
        // Only hydrates again; no WebView is created and no web shell is reloaded here.
        handleHydration(webSessionConfig.getHydrationConfig(), callback);
    }

    /**
     * Parallel mode is used when either the global WebShell setting or forceLoadingParallel asks
     * for it; otherwise the sequential path runs.
     */
    public void startup(boolean forceLoadingParallel, final ICompletionCallback<WebSession> completionCallback) {
        Logger.logInfo(TAG, "Loading a WebSession for " +  this.webSessionConfig.toString());
        Logger.logInfo(TAG, "\tStep 1: Hydrate if necessary...");
        if(WebShell.getInstance().isParallelWebsessionMode() || forceLoadingParallel){
            parallelHydrationLoadAndWebShellLoad(completionCallback);
        }else{
            sequentialHydrationLoadAndWebShellLoad(completionCallback);
        }
    }

    /**
     * Succeeds at once with a null URL when there is no config or the strategy is none, so no perf
     * event is started in that case. Fails with MissingAuthDelegate when the sandbox has no
     * IAuthenticationDelegate; otherwise the HydrationManager does the work.
     */
    protected void handleHydration(final HydrationConfig hydrationConfig, final ICompletionCallback<String> callback) {
        if(hydrationConfig == null || hydrationConfig.getHydrationStrategy().equals(HydrationStrategy.none)) {
            callback.onSuccess(null);
            return;
        }

        if (mSandbox.getDelegate(IAuthenticationDelegate.class) == null) {
            callback.onFailure(new AppShellError(
                    "com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.MissingAuthDelegate.getValue(),
                    "The AuthenticationDelegate is null. Ensure that AuthenticationDelegate is implemented."
            ));
            return;
        }

        // Ended only in the success branch below; the failure branch does not end this event.
        WebShell.sPerfMonModuleInstance.start(PerfEventName.hydration, null);

        mHydrationMgr.hydrate(new ICompletionCallback<String>() {
            @Override
            public void onSuccess(final String hydrationUrl) {
                // The URL is rewritten before the callback fires, so in sequential mode the later
                // loadWebShell already reads the rewritten web shell URL.
                if (hydrationConfig.getHydrationStrategy() == HydrationStrategy.qbo){
                    updateWebShellUrlForQBO(hydrationUrl);
                }
                WebShell.sPerfMonModuleInstance.end(PerfEventName.hydration, null);
                Map<String, String> hydrationTypeMap = new HashMap<String, String>();
                hydrationTypeMap.put("HydrationStrategy", hydrationConfig.getHydrationStrategy().name());
                Logger.logDebug(TAG,"prepareWebSession : hydrate success");
                callback.onSuccess(hydrationUrl);
            }

            @Override
            public void onFailure(AppShellError e) {
                Map<String, String> hydrationTypeMap = new HashMap<String, String>();
                hydrationTypeMap.put("HydrationStrategy", hydrationConfig.getHydrationStrategy().name());
                Logger.logDebug(TAG,"prepareWebSession : hydrate failed");
                // The manager's error is wrapped in an Internal hydration error with the config in
                // the message, and kept in mCausedBy so the original cause travels to the caller.
                String message = "Unable to hydrate using config: " + hydrationConfig.toString();
                AppShellError error = new AppShellError(
                        "com.intuit.appshell.hydration",
                        AppShellErrorCodes.HydrationErrorCode.Internal.getValue(),
                        message
                );
                error.mCausedBy = e;
                callback.onFailure(error);
            }
        });
    }

    // WebShell De-coupling methods.
    public void loadWebShell(HydratedWebView hydratedWebView, final ICompletionCallback<WebShellProxy> callback) {
        // Step 3 of the startup sequence; it replaces any earlier proxy with one bound to this
        // WebView.
        Logger.logInfo(TAG, "\tStep 3: Load Web Shell into WebView...");
        Logger.logDebug(TAG, "loadWebShell : called");

        setWebShellProxy(new WebShellProxy(this, mSandbox, hydratedWebView));
        WebMetricUtils webMetricUtils = WebMetricUtils.INSTANCE;
        Map<String, String> webConfigAndHydrationTypeMap =  webMetricUtils.getWebConfigAndHydrationNames(this.webSessionConfig.getWebConfig(), this.webSessionConfig.getHydrationConfig());
        IWebConfig webConfig = this.webSessionConfig.getWebConfig();
        // Stays null when the web config is neither a WebShellConfig nor a WebAppConfig, and is
        // passed to the proxy as is.
        String url = null;
        boolean isWebShellConfig = (webConfig instanceof WebShellConfig);

        if(isWebShellConfig){
            url = ((WebShellConfig)webConfig).getWebShellUrl();
        } else if (webConfig instanceof WebAppConfig){

            url = ((WebAppConfig)webConfig).getWebAppUrl();
        }
        if (isWebShellConfig) {
            WebShellConfig webShellConfig = (WebShellConfig) webConfig;
            // Third-party cookies are enabled on this WebView only for the mint and qbo shell
            // types, and before load is called.
            if (WebShellType.mint.equals(webShellConfig.getWebShellType()) ||
                    WebShellType.qbo.equals(webShellConfig.getWebShellType())) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(hydratedWebView, true);
            }
        }

        webShellProxy.load(url, callback);
    }

    public void onAppCameToForeground() {
        webShellProxy.verifyJavascriptBridge();
    }

    /**
     * Step 2 of the startup sequence: the WebView is built first, then handed to loadWebShell,
     * whose callback reports the final outcome.
     */
    void createAndLoadWebShell(final ICompletionCallback<WebShellProxy> callback) {
        Logger.logDebug(TAG, "createAndLoadWebView : called");
        Logger.logInfo(TAG, "\tStep 2: Create HydratedWebView...");
        createHydratedWebView(new ICompletionCallback<HydratedWebView>() {
            @Override
            public void onSuccess(HydratedWebView hydratedWebView) {


                // A null view is turned into an Internal hydration error so the caller always gets
                // onFailure rather than a missing proxy.
                if(hydratedWebView != null){
                    loadWebShell(hydratedWebView, callback);
                } else {
                    String message = "createAndLoadWebShell: failed creating hydrated web view";
                    Logger.logError(TAG, message);
                    AppShellError error = new AppShellError(
                            "com.intuit.appshell.hydration",
                            AppShellErrorCodes.HydrationErrorCode.Internal.getValue(),
                            message
                    );
                    callback.onFailure(error);
                }

            }

            @Override
            public void onFailure(AppShellError e) {
                String message = "createAndLoadWebShell: failed creating hydrated web view";
                Logger.logError(TAG, message);
                callback.onFailure(e);
            }
        });
    }

    private void createHydratedWebView(final ICompletionCallback<HydratedWebView> callback) {
        Logger.logDebug(TAG, "createHydratedWebView called");
        // A WebView must be created on the main thread, so construction is posted to the main
        // looper and the callback, and thus loadWebShell, also runs there.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             // MutableContextWrapper wraps the application context so the view's
                             // base context can later be swapped with setBaseContext.
                             MutableContextWrapper contextWrapper = new MutableContextWrapper(ConfigManager.INSTANCE.getAppContext());
                             HydratedWebView webview = new HydratedWebView(contextWrapper);
                             Logger.logInfo(TAG, "\tStep 2: Create HydratedWebView Done!");
                             callback.onSuccess(webview);
                         }
                     }
        );

    }
    /**
     * Keeps the path after the first ".com" of the web shell URL and puts the hydration URL in
     * front of it. Example: shell URL "host.com/app/home" and hydration URL "H" give "H/app/home".
     * With no ".com" the split yields one part and the URL stays unchanged; it only applies to QBO
     * strategy with a WebShellConfig.
     */
    protected void updateWebShellUrlForQBO(String hydrationUrl) {
        if(webSessionConfig.getHydrationConfig().getHydrationStrategy() == HydrationStrategy.qbo) {
            com.intuit.uxfabric.web.WebApp.IWebConfig webConfig = webSessionConfig.getWebConfig();
            if(webConfig instanceof WebShellConfig) {
                WebShellConfig webShellConfig = (WebShellConfig)webConfig;
                // The pattern is the regex for a literal ".com", and limit 2 splits only at the
                // first match, so later ".com" text stays in the path part.
                String[] res = webShellConfig.getWebShellUrl().split("\\.com", 2);
                if(res.length > 1){
                    String url = res[1];
                    StringBuilder modifiedURL = new StringBuilder(hydrationUrl);
                    modifiedURL.append(url);
                    webShellConfig.setWebShellUrl(modifiedURL.toString());
                }

            }

        }
    }

    /**
     * Runs the two stages one after the other: the WebView is only created once hydration has
     * succeeded, and hydration failure skips it entirely.
     */
    private void sequentialHydrationLoadAndWebShellLoad(final ICompletionCallback<WebSession> completionCallback) {
        handleHydration(webSessionConfig.getHydrationConfig(), new ICompletionCallback<String>() {
            @Override
            public void onSuccess(String result) {
                WebMetricUtils webMetricUtils = WebMetricUtils.INSTANCE;
                final Map<String, String> infoMap = webMetricUtils.getWebConfigAndHydrationNames(webSessionConfig.getWebConfig(), webSessionConfig.getHydrationConfig());
                // With HYDRATE_WEBSESSION_ASYNC enabled the HydrationLoadUrl timer is not ended
                // here.
                if (!AppShell.getFeatureFlag().isEnabled(Feature.HYDRATE_WEBSESSION_ASYNC)) {
                    MetricUtils.INSTANCE.endPerformanceTimerWithPublishAndLog(
                            UtilsExtensionKt.createEvent("HydrationLoadUrl", infoMap.get("Hydration") + infoMap.get("WebShell")),
                            infoMap);
                }
                // Both the IUS and QBO interaction timers are ended whatever strategy was used.
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteIUSHydration",false, CIStatus.SUCCESS);
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteQBOHydration", false, CIStatus.SUCCESS);
                Logger.logInfo(TAG, "\tStep 1: Hydrate Success!");

                // Started just before creation so CompleteWebShellTime covers steps 2 and 3 only.
                MetricUtils.INSTANCE.startCustomerInteractionTimer("CompleteWebShellTime");
                createAndLoadWebShell(new ICompletionCallback<WebShellProxy>() {
                    @Override
                    public void onSuccess(WebShellProxy webShellProxy) {
                        MetricUtils.INSTANCE.endPerformanceTimerWithPublishAndLog(
                                UtilsExtensionKt.createEvent("WebShellLoadUrl", infoMap.get("WebShell") + infoMap.get("Hydration")),
                                infoMap);
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteWebShellTime", false, CIStatus.SUCCESS);
                        Logger.logInfo(TAG, "\tStep 3: Load Web Shell into WebView Done!");

                        completionCallback.onSuccess(WebSession.this);
                    }

                    @Override
                    public void onFailure(AppShellError error) {
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteWebShellTime", false, CIStatus.FAILURE);

                        Logger.logError(TAG, " createAndLoadWebShell onFailure: " +
                                (error != null ? error.toString() : ""));
                        completionCallback.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(AppShellError error) {
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteIUSHydration", false, CIStatus.FAILURE);
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteQBOHydration", false, CIStatus.FAILURE);
                Logger.logError(TAG, " createAndLoadWebShell onFailure: " +
                        (error != null ? error.toString() : ""));
                completionCallback.onFailure(error);
            }
        });
    }

    /**
     * Starts hydration and the WebView load together; whichever branch succeeds second sees the
     * other flag set and reports success. Example: load finishes first, sets
     * isWebShellLoadSuccessful and waits; hydration then sets its flag, finds load done, calls
     * onSuccess and resets isHydrationSuccessful. A failure on either branch calls onFailure
     * directly.
     */
    private void parallelHydrationLoadAndWebShellLoad(final ICompletionCallback<WebSession> completionCallback) {
        handleHydration(webSessionConfig.getHydrationConfig(), new ICompletionCallback<String>() {
            @Override
            public void onSuccess(String result) {
                WebMetricUtils webMetricUtils = WebMetricUtils.INSTANCE;
                final Map<String, String> infoMap = webMetricUtils.getWebConfigAndHydrationNames(webSessionConfig.getWebConfig(), webSessionConfig.getHydrationConfig());
                if (!AppShell.getFeatureFlag().isEnabled(Feature.HYDRATE_WEBSESSION_ASYNC)) {
                    MetricUtils.INSTANCE.endPerformanceTimerWithPublishAndLog(
                            UtilsExtensionKt.createEvent("HydrationLoadUrl", infoMap.get("Hydration") + infoMap.get("WebShell")),
                            infoMap);
                }
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteIUSHydration",false, CIStatus.SUCCESS);
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteQBOHydration", false, CIStatus.SUCCESS);
                Logger.logInfo(TAG, "\tStep 1: Hydrate Success!");

                // The flag is set before the check so the other branch, if it completes later,
                // sees hydration as done.
                isHydrationSuccessful = true;
                if(isWebShellLoadSuccessful){
                    completionCallback.onSuccess(WebSession.this);
                    // Only the flag of the branch that completed second is cleared; the other flag
                    // keeps its true value.
                    isHydrationSuccessful = false;
                }
            }

            @Override
            public void onFailure(AppShellError error) {
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteIUSHydration", false, CIStatus.FAILURE);
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteQBOHydration", false, CIStatus.FAILURE);
                Logger.logError(TAG, " createAndLoadWebShell onFailure: " +
                        (error != null ? error.toString() : ""));
                completionCallback.onFailure(error);
            }
        });

        // handleHydration has already been called but may still be pending, so this timer starts
        // while hydration can still be running.
        MetricUtils.INSTANCE.startCustomerInteractionTimer("CompleteWebShellTime");
        createAndLoadWebShell(new ICompletionCallback<WebShellProxy>() {
            @Override
            public void onSuccess(WebShellProxy webShellProxy) {
                WebMetricUtils webMetricUtils = WebMetricUtils.INSTANCE;
                final Map<String, String> infoMap = webMetricUtils.getWebConfigAndHydrationNames(webSessionConfig.getWebConfig(), webSessionConfig.getHydrationConfig());
                MetricUtils.INSTANCE.endPerformanceTimerWithPublishAndLog(
                        UtilsExtensionKt.createEvent("WebShellLoadUrl", infoMap.get("WebShell") + infoMap.get("Hydration")),
                        infoMap);
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteWebShellTime", false, CIStatus.SUCCESS);
                Logger.logInfo(TAG, "\tStep 3: Load Web Shell into WebView Done!");

                // Mirrors the hydration branch: set first, then success is reported only if
                // hydration already finished.
                isWebShellLoadSuccessful = true;
                if (isHydrationSuccessful) {
                    completionCallback.onSuccess(WebSession.this);
                    isWebShellLoadSuccessful = false;
                }

            }

            @Override
            public void onFailure(AppShellError error) {
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("CompleteWebShellTime", false, CIStatus.FAILURE);

                Logger.logError(TAG, " createAndLoadWebShell onFailure: " +
                        (error != null ? error.toString() : ""));
                completionCallback.onFailure(error);
            }
        });

    }


    public WebSessionConfig getConfig() {
        return this.webSessionConfig;
    }

    public WebShellProxy getWebShellProxy() {
        return webShellProxy;
    }

    /**
     * Lets package code check whether the hydration branch of parallel mode is still waiting for
     * the web shell load.
     */
    boolean isHydrationSuccessful() {
        return isHydrationSuccessful;
    }

    /**
     * Lets package code check whether the web shell branch of parallel mode is still waiting for
     * hydration.
     */
    boolean isWebShellLoadSuccessful() {
        return isWebShellLoadSuccessful;
    }

    /**
     * Called by loadWebShell for each load, replacing the proxy that onAppCameToForeground and
     * getWebShellProxy use.
     */
    public void setWebShellProxy(WebShellProxy webShellProxy) {
        this.webShellProxy = webShellProxy;
    }
}
