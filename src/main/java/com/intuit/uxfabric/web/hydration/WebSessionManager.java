/*
 * Keeps a pool of started web sessions split into an inactive list (ready, unclaimed) and an
 * active list (handed out). It also keeps a map of hydration managers, shared by sessions whose
 * hydration configs have the same string form. Web session configs arrive as JSON through
 * handleExtensionAdded and are parsed as WebShell or WebApp configs. prepareWebSessions builds
 * sessions ahead of time. getWebSession hands out a matching inactive session, or builds a new one
 * from the first config that fits the widget, and releaseWebSession puts it back after detaching
 * its WebView on the main thread. App lifecycle events and teardown are passed on to the hydration
 * managers and the sessions.
 */
package com.intuit.uxfabric.web.hydration;

import android.os.Handler;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.intuit.uxfabric.performance.interfaces.CIStatus;
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.utils.MetricUtils;
import com.intuit.uxfabric.web.WebApp.IWebConfig;
import com.intuit.uxfabric.web.WebApp.WebAppConfig;
import com.intuit.uxfabric.web.WebApp.WebAppWebSessionExtension;
import com.intuit.uxfabric.web.WebMetricUtils;
import com.intuit.uxfabric.web.extensions.Extension;
import com.intuit.uxfabric.web.extensions.IExtensionHandler;
import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WebWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetDescriptor;
import com.intuit.uxfabric.web.util.UtilsExtensionKt;
import com.intuit.uxfabric.web.webshell.WebSessionExtension;
import com.intuit.uxfabric.web.widget.HydrationStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebSessionManager implements IExtensionHandler {
    private static final String TAG = "WebSessionManager";

    /**
     * Keyed by the hash code of HydrationConfig.toString(), so configs whose strings are equal
     * share one HydrationManager; entries are created lazily by getHydrationManager and removed
     * nowhere in this class.
     */
    private final Map<Integer, HydrationManager> mHydrationManagers = new HashMap<>();
    /**
     * Sessions that have started and wait to be claimed: prepareWebSessions and releaseWebSession
     * add to it, and getWebSession takes from it.
     */
    private final List<WebSession> mInactiveWebSessions = new ArrayList<>();
    /**
     * Sessions currently handed to callers; getWebSession adds to it, and releaseWebSession moves
     * entries back to the inactive list.
     */
    private final List<WebSession> mActiveWebSessions = new ArrayList<>();
    /**
     * Filled by handleExtensionAdded and emptied by handleExtensionRemoved; the config lookups
     * scan it in insertion order, and the first match wins.
     */
    private List<WebSessionConfig> mWebSessionConfigs = new ArrayList<>();

    private Gson mGson = new Gson();

    /**
     * Passed to every HydrationManager and WebSession built here, so sessions created before
     * setSandbox is called receive null.
     */
    private ISandbox mSandbox;

    public WebSessionManager() {
    }

    /**
     * Function to start creation of web sessions based on the provided configurations
     * @param webSessionConfigs WebSession config entries
     * @param webSessionPrepCallback Callback invoked with the collected errors once all web sessions are processed
     */
    public void prepareWebSessions(final WebSessionConfig[] webSessionConfigs, final ICompletionCallback<List<AppShellError>> webSessionPrepCallback) {
        // Shared by every callback below; failures are collected here and reported through
        // onSuccess, never onFailure, so callers must inspect the list.
        final List<AppShellError> errors = new ArrayList<>();
        if (webSessionConfigs != null && webSessionConfigs.length > 0) {
            Logger.logDebug(TAG, "prepareWebSession : hydrate called");

            // Starts at the number of configs and is decremented by each failure and by each
            // success with a non-null session; the callback fires when the count reaches zero. For
            // example, with 3 configs and one failure the count goes 3, 2, 1, 0, and onSuccess
            // gets a one-element list.
            final WebSessionPrepCountdown webSessionPrepCountdown = new WebSessionPrepCountdown(webSessionConfigs.length);

            for (final WebSessionConfig webSessionConfig : webSessionConfigs) {
                // The timer is identified by the event string, so both callbacks rebuild the same
                // string to end it.
                MetricUtils.INSTANCE.startCustomerInteractionTimer(createPrepareWebSessionEvent(webSessionConfig));

                createWebSession(webSessionConfig, new ICompletionCallback<WebSession>() {
                    @Override
                    public void onSuccess(WebSession webSession) {
                        Map<String, String> props = WebMetricUtils.INSTANCE.getWebConfigAndHydrationNames(webSessionConfig);
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog(createPrepareWebSessionEvent(webSessionConfig), false, CIStatus.SUCCESS, props);

                        // Lock on the inactive list so that adding the session and counting down
                        // happen together when several success callbacks arrive.
                        synchronized (mInactiveWebSessions) {
                            if (webSession != null) {
                                Logger.logDebug(TAG, "Web Session ready for" + webSession.webSessionConfig.toString());
                                mInactiveWebSessions.add(webSession);
                                if (webSessionPrepCountdown.decrement() == 0) {
                                    webSessionPrepCallback.onSuccess(errors);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(AppShellError error) {
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog(createPrepareWebSessionEvent(webSessionConfig), false, CIStatus.FAILURE);

                        // Wraps the startup error as the cause and records which config failed, so
                        // one error list can describe several configs.
                        AppShellError e = new AppShellError("com.intuit.appshell",
                                AppShellErrorCodes.AppShellErrorCode.WebShellLoadFailed.getValue(), "WebShell load failed with configuration: " + webSessionConfig.toString());
                        e.mCausedBy = error;

                        errors.add(e);

                        if (webSessionPrepCountdown.decrement() == 0) {
                            webSessionPrepCallback.onSuccess(errors);
                        }
                    }
                });
            }
        }
        else {
            // With null or no configs there is nothing to wait for, so an empty error list is
            // reported at once.
            webSessionPrepCallback.onSuccess(errors);
        }
    }

    /**
     * Get a WebSessionObject for given widget context
     * @param iWidgetDescriptor - Holds the details of the WebApp/WebShell, hydration strategy, etc
     * @param callback - Called when a WebSession is ready to be used.
     */
    public void getWebSession(final IWidgetDescriptor iWidgetDescriptor, final ICompletionCallback<WebSession> callback) {
        Logger.logInfo(TAG, "Looking for WebSession for " + iWidgetDescriptor.toString());

        // Stays null unless an inactive session matches; createNewWebSession decides between reuse
        // and creation below.
        WebSession existingWebSession = null;
        boolean createNewWebSession = false;

        // No inactive web sessions are available, so a new one has to be created
        if (mInactiveWebSessions.isEmpty()) {
            createNewWebSession = true;
        } else {

            // Find a web session that is matching with provided widget descriptor
            for (WebSession webSession : mInactiveWebSessions) {
                // The first inactive session whose config accepts the descriptor is used, which is
                // the earliest one added among the matches.
                if (webSession.webSessionConfig.match(iWidgetDescriptor)) {
                    existingWebSession = webSession;
                    break;
                }
            }

            if (existingWebSession != null) {
                Logger.logInfo(TAG, "Inactive web wession found: " + existingWebSession.webSessionConfig.toString());
            }
            else {
                createNewWebSession = true;
            }
        }

        if (createNewWebSession) {

            // Create an additional web session if needed
            final WebSessionConfig webSessionConfig = getWebSessionConfigForCreation(iWidgetDescriptor);
            // Null means no registered config fits the widget's hydration settings and supported
            // shell or app.
            if (webSessionConfig == null) {
                callback.onFailure(new AppShellError("com.intuit.appshell.widget",
                        AppShellErrorCodes.WidgetErrorCode.WebSessionConfigNotFound.getValue(),
                        "Couldn't find a matching web session config to load the widget"));
            } else {
                // Create an additional instance of WebApp/WebShell as per web session config
                Logger.logError(TAG, "Creating a new web session since a matching, inactive session was not found: " + webSessionConfig.toString());

                MetricUtils.INSTANCE.startCustomerInteractionTimer(createPrepareWebSessionEvent(webSessionConfig));
                createWebSession(webSessionConfig, new ICompletionCallback<WebSession>() {
                    @Override
                    public void onSuccess(WebSession webSession) {
                        // A freshly created session goes straight into the active list and never
                        // passes through the inactive pool.
                        mActiveWebSessions.add(webSession);
                        Logger.logInfo(TAG, "Creation of new web session completed: " + webSessionConfig.toString());
                        
                        Map<String, String> props = WebMetricUtils.INSTANCE.getWebConfigAndHydrationNames(webSessionConfig);
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog(createPrepareWebSessionEvent(webSessionConfig), false, CIStatus.SUCCESS, props);

                        callback.onSuccess(webSession);
                    }

                    @Override
                    public void onFailure(AppShellError error) {
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog(createPrepareWebSessionEvent(webSessionConfig), false, CIStatus.FAILURE);

                        callback.onFailure(error);
                    }
                });
            }

        } else {
            // Moving the session to the active list before the callback keeps a later call from
            // handing out the same session.
            mInactiveWebSessions.remove(existingWebSession);
            mActiveWebSessions.add(existingWebSession);
            callback.onSuccess(existingWebSession);
        }
    }

    /**
     * Move web session from an active state to inactive. If its webview is attached to a parent,
     * the webview is first removed from the view hierarchy on the main thread.
     * @param webSession the web session to release
     */
    public void releaseWebSession(WebSession webSession) {
        // A null session or a session without a proxy is ignored and stays in whichever list holds
        // it.
        if (webSession != null && mActiveWebSessions != null && webSession.webShellProxy != null) {
            final WebSession finalSession = webSession;

            final WebView webView = webSession.webShellProxy.getWebView();
            if (webView != null && webView.getParent() != null) {
                // The view must be removed on its context's main looper. The list move is posted
                // with it, so the session only becomes reusable after its WebView is detached.
                Handler handler = new Handler(webView.getContext().getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The parent is read again because it may have changed between posting and
                        // running.
                        final ViewParent parent = webView.getParent();
                        if (parent != null) {
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(webView);
                            }
                        }
                        mActiveWebSessions.remove(finalSession);
                        mInactiveWebSessions.add(finalSession);
                    }
                });

            } else {
                // The view is not attached (or is absent), so the session moves between lists at
                // once, on the calling thread.
                mActiveWebSessions.remove(webSession);
                mInactiveWebSessions.add(finalSession);
            }
        }


    }

    /**
     * Clears hydration on every manager, then empties both session lists; the manager map and the
     * configs are kept.
     */
    public void unInitialize() {
        clearHydration();
        mInactiveWebSessions.clear();
        mActiveWebSessions.clear();
    }

    public void onAppWentToBackground() {
        Logger.logDebug(TAG, "onAppWentToBackground");
        // Only hydration managers are told about backgrounding; sessions are not.
        for (Map.Entry<Integer, HydrationManager> entry : mHydrationManagers.entrySet()) {
            entry.getValue().onAppWentToBackground();
        }
    }

    public void onAppCameToForeground() {
        Logger.logDebug(TAG, "onAppCameToForeground");
        // Managers are notified first, then every active and every inactive session.
        for (Map.Entry<Integer, HydrationManager> entry : mHydrationManagers.entrySet()) {
            entry.getValue().onAppCameToForeground();
        }

        for (WebSession webSession : mActiveWebSessions) {
            webSession.onAppCameToForeground();
        }

        for (WebSession webSession : mInactiveWebSessions) {
            webSession.onAppCameToForeground();
        }
    }

    public List<WebSession> getWebSessionList() {
        // A new list holding inactive sessions first, then active ones; changing it does not touch
        // the pools.
        List<WebSession> webSessionList = new ArrayList<>();
        webSessionList.addAll(mInactiveWebSessions);
        webSessionList.addAll(mActiveWebSessions);
        return webSessionList;
    }

    private void clearHydration() {
        Logger.logDebug(TAG, "clearHydration");
        for (Map.Entry<Integer, HydrationManager> entry : mHydrationManagers.entrySet()) {
            entry.getValue().clearHydration();
        }
    }

    // Return hydration managers associated with current web session
    private HydrationManager getHydrationManager(HydrationConfig hydrationConfig, IWebConfig webShell) {
        HydrationManager hydrationManager;
        // The cached manager keeps the web config it was first created with, even when a later
        // config with the same hydration string passes a different one.
        if ((hydrationManager = mHydrationManagers.get(hydrationConfig.toString().hashCode())) == null) {
            hydrationManager = new HydrationManager(hydrationConfig, mSandbox, webShell);
            mHydrationManagers.put(hydrationConfig.toString().hashCode(), hydrationManager);
        }
        return hydrationManager;
    }

    /**
     * @param webSessionConfig the config of the web session to create
     * @param callback Returns the ready WebSession through the callback
     */
    private void createWebSession(final WebSessionConfig webSessionConfig, final ICompletionCallback<WebSession> callback) {
        // Sessions built from configs whose hydration configs print the same string get the same
        // HydrationManager.
        HydrationManager hydrationManager = getHydrationManager(webSessionConfig.getHydrationConfig(), webSessionConfig.getWebConfig());

        WebSession theWebSession = new WebSession(hydrationManager, mSandbox, webSessionConfig);
        // Startup reports through the caller's callback; the config's parallel-mode flag is passed
        // through unchanged.
        theWebSession.startup(webSessionConfig.getWebConfig().isAllowParallelMode(), callback);
    }

    @Override
    public void handleExtensionAdded(Extension extension) throws Exception {
        // Extensions of any other type are ignored.
        if ("webSessions".equals(extension.getType())) {

            for (JsonObject jsonObject : extension.getData()) {
                try {
                    // See if we have WebShell based web sessions
                    WebSessionExtension webSessionExtension = mGson.fromJson(jsonObject, WebSessionExtension.class);
                    if (webSessionExtension != null && webSessionExtension.webShellConfig.webShellType != null) {
                        mWebSessionConfigs.add(new WebSessionConfig(webSessionExtension));
                        continue;
                    }

                    // See if we have WebApp based web sessions
                    WebAppWebSessionExtension webAppWebSessionExtension = mGson.fromJson(jsonObject, WebAppWebSessionExtension.class);
                    if (webAppWebSessionExtension != null) {
                        WebSessionConfig webSessionConfig = new WebSessionConfig(webAppWebSessionExtension);
                        mWebSessionConfigs.add(webSessionConfig);
                        continue;
                    }
                } catch (Exception e) {
                    // The rethrow stops processing the remaining objects of this extension;
                    // configs added before the failure stay in the list.
                    Logger.logError(TAG, " Exception at handleExtensionAdded " + e);
                    throw e;
                }
            }
        }
    }

    @Override
    public void handleExtensionRemoved(String extensionName) {
        // The name is not used: all configs are dropped. Existing sessions and hydration managers
        // are left as they are.
        mWebSessionConfigs.clear();
    }

    /**
     * @param context IWidgetDescriptor
     * @return WebSessionConfig
     */
    protected WebSessionConfig getWebSessionConfigForCreation(IWidgetDescriptor context) {
        // Null is rejected with IllegalArgumentException rather than reported through a callback.
        if (context == null) {
            throw new IllegalArgumentException("Unable to create a WebSessionConfig from a null WebWidgetContext");
        }

        // WidgetDescriptor selects the WebShell lookup. Any other descriptor is cast to
        // WebWidgetDescriptor, and the cast throws ClassCastException for any other type.
        if (context instanceof WidgetDescriptor) {
            return getWebSessionConfigFromWebShell(((WidgetDescriptor)context).platformConfiguration);
        } else {
            return getWebSessionConfigFromWebApp(((WebWidgetDescriptor)context).platformConfiguration);
        }
    }

    private WebSessionConfig getWebSessionConfigFromWebShell(WidgetDescriptor.PlatformConfiguration platformConfiguration) {
        WebSessionConfig closestWebSessionConfigMatch = null;
        // Returns the first config, in list order, that passes the hydration checks and lists one
        // of the widget's supported shell types; otherwise null.
        for (WebSessionConfig webSessionConfig : getWebSessions()) {
            HydrationConfig hydrationConfig = webSessionConfig.getHydrationConfig();

            HydrationStrategy hydrationStrategy = null;
            String targetAlias = null;
            if (hydrationConfig != null) {
                hydrationStrategy = hydrationConfig.getHydrationStrategy();
                targetAlias = hydrationConfig.getHydrationTargetUrlAlias();
            }

            // True when neither side asks for hydration. For example, widget strategy null with
            // config strategy none gives true, while widget "none" with config strategy set to
            // another value gives false.
            boolean strategyNoneFlag = (platformConfiguration.hydrationStrategy == null ||
                    platformConfiguration.hydrationStrategy.equalsIgnoreCase(HydrationStrategy.none.name())) &&
                    (hydrationStrategy == null || (hydrationStrategy == HydrationStrategy.none));

            // True when both sides name a strategy and the names are equal ignoring case.
            boolean hydrationStrategyMatchFlag = (platformConfiguration.hydrationStrategy != null &&
                    hydrationStrategy != null && hydrationStrategy.name() != null &&
                    platformConfiguration.hydrationStrategy.equalsIgnoreCase(hydrationStrategy.name()));

            // The alias is only compared when both sides have one. For example, widget alias "a"
            // with config alias null passes.
            boolean targetUrlAliasNullFlag = (platformConfiguration.hydrationTargetUrlAlias == null ||
                    targetAlias == null);
            // Lets see if we can match the strategy and target url alias
            boolean targetUrlAliasMatchFlag = true;
            if (!targetUrlAliasNullFlag) {
                targetUrlAliasMatchFlag = platformConfiguration.hydrationTargetUrlAlias.equalsIgnoreCase(targetAlias);
            }

            // See if hydration config matches what we need
            if ((strategyNoneFlag || hydrationStrategyMatchFlag) && (targetUrlAliasNullFlag || targetUrlAliasMatchFlag)) {
                IWebConfig webConfig = webSessionConfig.getWebConfig();

                // See if platform configuration supports the web session at hand
                for (String  webShell: platformConfiguration.supportedWebShells) {
                    // Only WebShellConfig entries can match, by comparing the shell type name
                    // case-insensitively with each name the widget supports.
                    if ((webConfig instanceof WebShellConfig) && (webShell.equalsIgnoreCase(((WebShellConfig)webConfig).getWebShellType().name()))) {
                        closestWebSessionConfigMatch = webSessionConfig;
                        break;
                    }
                }

                if (closestWebSessionConfigMatch != null) {
                    break;
                }
            }
        }

        return closestWebSessionConfigMatch;
    }

    // We are looking to match a client provided web app against an associated web app in the web session configs
    private WebSessionConfig getWebSessionConfigFromWebApp(WebWidgetDescriptor.PlatformConfiguration platformConfiguration) {
        WebSessionConfig closestWebSessionConfigMatch = null;
        // Applies the same hydration rules as the WebShell lookup, then requires a WebAppConfig
        // whose name equals supportedWebApp ignoring case.
        for (WebSessionConfig webSessionConfig : getWebSessions()) {
            HydrationConfig hydrationConfig = webSessionConfig.getHydrationConfig();

            HydrationStrategy hydrationStrategy = null;
            String targetAlias = null;
            if (hydrationConfig != null) {
                hydrationStrategy = hydrationConfig.getHydrationStrategy();
                targetAlias = hydrationConfig.getHydrationTargetUrlAlias();
            }

            boolean strategyNoneFlag = (platformConfiguration.hydrationStrategy == null ||
                    platformConfiguration.hydrationStrategy.equalsIgnoreCase(HydrationStrategy.none.name())) &&
                    (hydrationStrategy == null || (hydrationStrategy == HydrationStrategy.none));

            boolean hydrationStrategyMatchFlag = (platformConfiguration.hydrationStrategy != null &&
                    hydrationStrategy != null && hydrationStrategy.name() != null &&
                    platformConfiguration.hydrationStrategy.equalsIgnoreCase(hydrationStrategy.name()));

            boolean targetUrlAliasNullFlag = (platformConfiguration.hydrationTargetUrlAlias == null ||
                    targetAlias == null);
            // Lets see if we can match the strategy and target url alias
            boolean targetUrlAliasMatchFlag = true;
            if (!targetUrlAliasNullFlag) {
                targetUrlAliasMatchFlag = platformConfiguration.hydrationTargetUrlAlias.equalsIgnoreCase(targetAlias);
            }

            // See if hydration config matches what we need
            if ((strategyNoneFlag || hydrationStrategyMatchFlag) && (targetUrlAliasNullFlag || targetUrlAliasMatchFlag)) {
                IWebConfig webConfig = webSessionConfig.getWebConfig();

                // A widget with no supportedWebApp never matches any config.
                if ((platformConfiguration.supportedWebApp != null) && (webConfig instanceof WebAppConfig) &&
                        (platformConfiguration.supportedWebApp.equalsIgnoreCase(((WebAppConfig)webConfig).getWebAppName()))) {
                    closestWebSessionConfigMatch = webSessionConfig;
                    break;
                }
            }
        }

        return closestWebSessionConfigMatch;
    }

    /**
     * This creates the event string for completing the prep of web session
     * @param webSessionConfig The config for which we have an event string
     * @return event string for the customer interaction timer
     */
    private String createPrepareWebSessionEvent(WebSessionConfig webSessionConfig) {
        // Start and end of a timer both call this, so the string must stay the same for a given
        // config.
        return UtilsExtensionKt.createEvent("CompletePrepareWebSession", webSessionConfig);
    }

    /**
     * Returns the live list, not a copy; changes made through it alter the pool.
     */
    protected List<WebSession> getActiveWebSessionList() {
        return mActiveWebSessions;
    }

    /**
     * Returns the same live list as getActiveWebSessionList.
     */
    public List<WebSession> getActiveWebSessions() {
        return mActiveWebSessions;
    }

    /**
     * Package-private access to the live manager map.
     */
    Map<Integer, HydrationManager> getHydrationManagers() {
        return mHydrationManagers;
    }

    protected List<WebSession> getInActiveWebSessionList() {
        return mInactiveWebSessions;
    }

    /**
     * getWebSessions returns this same live list.
     */
    public List<WebSessionConfig> getWebSessionConfigs() {
        return mWebSessionConfigs;
    }

    public List<WebSessionConfig> getWebSessions() {
        return mWebSessionConfigs;
    }

    public Gson getmGson() {
        return mGson;
    }

    /**
     * Has to be called before sessions are created for them to receive the sandbox.
     */
    public void setSandbox(ISandbox sandbox) {
        this.mSandbox = sandbox;
    }

    /**
     * A plain counter with no locking of its own; correct totals depend on how callers serialize
     * decrement.
     */
    class WebSessionPrepCountdown {
        int count = 0;
        public WebSessionPrepCountdown(int count) {
            this.count = count;
        }

        public int decrement() {
            // Pre-decrement returns the new value, so the call that brings the count to zero sees
            // 0 and fires the callback.
            return --count;
        }
    }
}
