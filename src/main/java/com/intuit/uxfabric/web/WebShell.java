package com.intuit.uxfabric.web;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.intuit.uxfabric.context.interfaces.BaseViewContextDelegate;
import com.intuit.uxfabric.context.interfaces.IContextDelegate;
import com.intuit.uxfabric.performance.interfaces.CIStatus;
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.shared.interfaces.sandbox.SandboxSource;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.utils.MetricUtils;
import com.intuit.uxfabric.utils.config.AppConfig;
import com.intuit.uxfabric.utils.config.ConfigManager;
import com.intuit.uxfabric.web.extensionaction.BridgedExtensionActionManager;
import com.intuit.uxfabric.web.extensionaction.IBridgedExtensionDelegate;
import com.intuit.uxfabric.web.extensions.ExtensionHandlerManager;
import com.intuit.uxfabric.web.extensions.IExtensionHandler;
import com.intuit.uxfabric.web.hydration.WebSession;
import com.intuit.uxfabric.web.hydration.WebSessionConfig;
import com.intuit.uxfabric.web.hydration.WebSessionManager;
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetCallback;
import com.intuit.uxfabric.web.interfaces.widget.IWidget;
import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WebWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetDescriptor;
import com.intuit.uxfabric.web.perfmon.BasicPerfMonModule;
import com.intuit.uxfabric.web.perfmon.IPerfMonModule;
import com.intuit.uxfabric.web.perfmon.PerfEventName;
import com.intuit.uxfabric.web.plugin.AppShellConfig;
import com.intuit.uxfabric.web.plugin.PluginConfig;
import com.intuit.uxfabric.web.util.UtilsExtensionKt;
import com.intuit.uxfabric.web.widget.WidgetFactory;
import com.intuit.uxfabric.web.widget.listeners.IWidgetSpecServiceCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * ******************************************************************
 * CLASS NAME:       WebShell
 * Singleton class used to embed JS apps in your native apps.
 * *******************************************************************
 */

public class WebShell {
    private static final String PERFMON_DIRECTORY = "perfmon";
    private static final String PERFMON_FILE_NAME = "performancetracking.json";
    private static final int PERFMON_MAX_CHECKPOINTS = 10;
    private static final String TAG = "WebShell";
    /**
     * Created by the first getInstance call; unInitialize nulls it, so the next getInstance builds
     * a new WebShell with new session, widget and extension managers.
     */
    static WebShell sWebShellInstance;
    /**
     * Stays null until initialize runs, so every use checks for null first.
     */
    public static IPerfMonModule sPerfMonModuleInstance;
    /**
     * flag for the polyfill for the loading widget feature.
     */
    public boolean polyfillLoadingWidget = false;

    /**
     * flag for the parallel web session feature.
     */
    private boolean isParallelWebsessionMode = false;
    private boolean isRealmSupported = true; //by default all apps are realm aware
    private AppShellContext shellContext;
    private boolean mIsPerfTrackingOn = false;

    private final WebSessionManager mWebSessionManager = new WebSessionManager();
    private final WidgetFactory mWidgetFactory = new WidgetFactory();
    private final ExtensionHandlerManager mExtensionHandlerManager = new ExtensionHandlerManager();
    /**
     * Static, so it is shared across WebShell instances. initialize stores sandbox.clone() here,
     * while the web session manager gets the sandbox passed in.
     */
    private static ISandbox appSandbox;
    /**
     * Replaced by a new instance on every loadShellConfiguration call, which drops whatever the
     * previous one registered.
     */
    private PluginManager mPluginManager = new PluginManager();

    /**
     * @return singleton instance of the webshell.
     */
    public static WebShell getInstance() {
        if (sWebShellInstance == null) {
            sWebShellInstance = new WebShell();
        }
        return sWebShellInstance;
    }

    /**
     * Call this before exiting the application to uninitialize for proper cleanup.
     */
    public void unInitialize() {
        // Teardown order: sessions, then extension removal, then sandbox clear, then singleton
        // reset, then perf module destroy. Later createWidget calls on this object fail with
        // MissingSandbox.
        if (sWebShellInstance != null) {
            if (mWebSessionManager != null) {
                mWebSessionManager.unInitialize();
            }
            mExtensionHandlerManager.notifyExtensionsRemoved();
            if (appSandbox != null) {
                appSandbox.clear();
                appSandbox = null;

            }
            sWebShellInstance = null;

            if (sPerfMonModuleInstance != null) {
                sPerfMonModuleInstance.destroy();
            }
        }
    }

    /**
     * Call this to clear all pre-warmed web sessions.
     */
    public void clearWebSessions() {
        // Also runs at the start of every prepareWebSession call, so warmed sessions are rebuilt
        // rather than added to.
        if (sWebShellInstance != null) {
            if (mWebSessionManager != null) {
                mWebSessionManager.unInitialize();
            }
        }
    }

    /**
     * Initialize web shell with builtin sandbox implementation
     * @param sandbox Instance available to any object inside the shell.
     * @throws Exception
     */
    public void initialize(ISandbox sandbox) throws Exception {
        // With a null config, ConfigManager is not initialized and shellContext keeps its previous
        // value.
        initialize(null, sandbox);
    }

    /**
     * Initialize web shell with appconfig/builtin sandbox implementation
     * @param config application config
     * @param sandbox Instance available to any object inside the shell.
     * @throws Exception
     */
    public void initialize(AppConfig config, ISandbox sandbox) throws Exception {
        // The timer is closed on both paths: SUCCESS at the end of the try block, FAILURE in catch
        // before rethrowing.
        MetricUtils.INSTANCE.startCustomerInteractionTimer("WebShellInitialize"); // Metrics Instrumentation
        try {
            Logger.logInfo(TAG, "initialize : Starting web Shell...");

            // A null sandbox throws here, before any state changes. The failure is recorded and
            // rethrown.
            appSandbox = sandbox.clone();

            if (config != null) {
                ConfigManager.INSTANCE.initConfig(config);
                // AppShellContext rejects a null Locale, so shellContext is replaced only when a
                // locale is configured.
                if (config.locale != null) {
                    shellContext = new AppShellContext(config.locale);
                }
            }

            // default web session manager
            mWebSessionManager.setSandbox(sandbox);
            // The session manager becomes an extension handler under the name "webSessions", on
            // the singleton that getInstance returns.
            this.getInstance().registerExtensionHandler("webSessions", mWebSessionManager);

            // Reads the perf tracking flag at this moment, so setPerfTracking must be called
            // before initialize to take effect. Data goes under <external
            // storage>/AppShell0/perfmon, with at most 10 checkpoints.
            sPerfMonModuleInstance = BasicPerfMonModule.createInstance(
                    new File(Environment.getExternalStorageDirectory() + "/AppShell0", PERFMON_DIRECTORY),
                    PERFMON_FILE_NAME,
                    PERFMON_MAX_CHECKPOINTS,
                    getPerfTracking(), sandbox);
            WebUtils.setEnabledCategories(sandbox);
            MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebShellInitialize", false, CIStatus.SUCCESS);
        } catch (Exception e) {
            MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebShellInitialize", false, CIStatus.FAILURE);
            throw e;
        }
    }

    /**
     * Use loadShellConfiguration for responding to any optional js configuration compatible with
     * react native js extension manager.
     *
     * @param config Optional config compatible with react native js extension manager
     * @throws Exception
     */
    public void loadShellConfiguration(AppShellConfig config) throws Exception {
        MetricUtils.INSTANCE.startCustomerInteractionTimer("LoadShellConfiguration"); // Metrics Instrumentation
        // The timer is ended with FAILURE before throwing so it is not left open.
        if (config == null) {
            MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("LoadShellConfiguration", false, CIStatus.FAILURE);
            throw new IllegalArgumentException(
                    "Must provide a valid AppShellCoreConfig object to load");
        }
        try {
            // Order matters: a fresh plugin manager, then handlers are told their extensions are
            // gone, then the new plugins are registered and announced.
            mPluginManager = new PluginManager();
            mExtensionHandlerManager.notifyExtensionsRemoved();
            registerPlugins(config.getPluginsConfig());
            MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("LoadShellConfiguration", false, CIStatus.SUCCESS); // Metrics Instrumentation
        } catch (Exception e) {
            MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("LoadShellConfiguration", false, CIStatus.FAILURE);
            throw e;
        }

    }

    private void registerPlugins(List<PluginConfig> pluginsConfig) throws Exception {
        if (getPluginManager() == null) {
            throw new IllegalStateException("Must call loadShellConfiguration before registerPlugins");
        }
        // Extensions come back grouped by key and are handed to every registered handler.
        final Map<String, List<JsonObject>> extensionList = getPluginManager().registerPlugins(pluginsConfig);
        mExtensionHandlerManager.notifyExtensionHandlers(extensionList);
    }

    /**
     * Parses the given JSON string into an {@link AppShellConfig} and loads it.
     *
     * @param configJsonString shell configuration as JSON
     * @throws Exception
     */
    public void loadShellConfiguration(String configJsonString) throws Exception {
        try {
            // Gson returns null for null or empty JSON, which the overload rejects with
            // IllegalArgumentException. Malformed JSON throws from fromJson instead.
            loadShellConfiguration(new Gson().fromJson(configJsonString, AppShellConfig.class));
        } catch (Exception e) {
            Logger.logError(TAG, " Exception at loadShellConfiguration " + e);
            throw e;
        }

    }

    /**
     * Preload web sessions to warm the needed web endpoints.
     */
    public void prepareWebSession() {
        prepareWebSession(getWebSessionCompletionHandler());
    }

    /**
     * Preload web sessions to warm the needed web endpoints.
     *
     * @param callback callback called after preparing web session.
     */
    public void prepareWebSession(final ICompletionCallback<List<AppShellError>> callback) {
        // Runs on the caller's thread, before the background task starts.
        clearWebSessions();
        // The session configs are read and prepared on the AsyncTask background thread. The
        // MissingSandbox failure callback is delivered there too.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Stays null when the manager has no session list; null is passed on as is.
                WebSessionConfig[] webSessionConfigs = null;
                if (mWebSessionManager.getWebSessions() != null) {
                    webSessionConfigs = new WebSessionConfig[mWebSessionManager.
                            getWebSessions().size()];
                    webSessionConfigs = mWebSessionManager.getWebSessions().toArray(webSessionConfigs);
                }
                prepareWebSession(webSessionConfigs, callback);
                return null;
            }
        }.execute();
    }

    /**
     * Preload web sessions to warm the needed web endpoints.
     *
     * @param webSessions Array of WebSessionConfig to warm web endpoints for that webSession if its a hydrated session
     * @param callback    callback called after preparing web session
     */
    public void prepareWebSession(WebSessionConfig[] webSessions, final ICompletionCallback<List<AppShellError>> callback) {
        // Checks only the shell sandbox; callback must be non-null.
        if (appSandbox == null) {
            callback.onFailure(new AppShellError(
                    "com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.MissingSandbox.getValue(),
                    "No sandbox available"));
            return;
        }
        mWebSessionManager.prepareWebSessions(webSessions, callback);
    }

    /**
     * Fetch configuration of widget specified by widgetId and version, create the widget using
     * that configuration, and pass it into the callback.
     *
     * @param widgetId       widget id
     * @param version        version
     * @param widgetCallback widget created or error callback
     */
    public void createWidget(String widgetId, String version,
                             IWidgetCallback widgetCallback) {
        createWidget(widgetId, version, null, widgetCallback);
    }

    /**
     * Fetch configuration of widget specified by widgetId and version and sandbox, create the widget using
     * that configuration, and pass it into the callback.
     *
     * @param widgetId       widget id
     * @param version        version, may be empty
     * @param sandbox        sandbox overriding the shell sandbox, may be null
     * @param widgetCallback widget created or error callback
     */
    public void createWidget(String widgetId, String version, ISandbox sandbox,
                             IWidgetCallback widgetCallback) {
        String widgetSpec = widgetId + "@";
        if (version != null && version.length() > 0) {
            widgetSpec += version;
        }
        createWidget(widgetSpec, sandbox, widgetCallback);
    }

    /**
     * This API Fetch configuration of widget specified by widgetSpec,
     * create the widget using that configuration, and pass it into the callback.
     *
     * @param widgetSpec         String of widgetId@version
     * @param sandboxOverride    reference to ISandbox, if not null will override the shell sandbox for that specific widget.
     * @param createWidgetCallback widget callback reference
     */

    public void createWidget(String widgetSpec, ISandbox sandboxOverride, IWidgetCallback createWidgetCallback) {
        MetricUtils.INSTANCE.startPerformanceTimer(UtilsExtensionKt.createEvent("CreateAndLoadWidget", widgetSpec)); // Metrics Instrumentation

        // Either sandbox is enough here; the override takes precedence later.
        if (appSandbox == null && sandboxOverride == null) {
            createWidgetCallback.onFailure(new AppShellError(
                    "com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.MissingSandbox.getValue(),
                    "No sandbox available"));
            return;
        }

        // The fetch completes through a callback. The descriptor overload checks the sandbox
        // again, since unInitialize may have cleared appSandbox in the meantime.
        mWidgetFactory.fetchWidgetConfig(widgetSpec, new IWidgetSpecServiceCallback() {
            @Override
            public void onSuccess(IWidgetDescriptor widgetDescriptor) {
                createWidget(widgetDescriptor, sandboxOverride, createWidgetCallback);
            }

            @Override
            public void onFailure(AppShellError error) {
                createWidgetCallback.onFailure(error);
            }
        });
    }

    /**
     * @param widgetPath         Widget path resolved by ResolvePath.
     * @param widgetCallback       callback reference
     */
    public void createWidgetByPath(String widgetPath, IWidgetCallback widgetCallback) {

        // Resolution goes through the current plugin manager, so it depends on the last loaded
        // shell configuration. The result is used as a full widget spec.
        final String resolvedWidgetId = widgetPath != null ? getExtensionManager().resolvePath(widgetPath) : null;
        if (!TextUtils.isEmpty(resolvedWidgetId)) {
            createWidget(resolvedWidgetId, widgetCallback);
        } else {
            widgetCallback.onFailure(new AppShellError(
                    "com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.ResolvePathFailed.getValue(),
                    "couldn't resolve path"));
        }
    }

    /**
     * @param widgetSpec         String of widgetId@version
     * @param widgetCallback       callback reference
     */
    public void createWidget(String widgetSpec, IWidgetCallback widgetCallback) {
        // The cast picks this overload. A bare null would match both the ISandbox and String
        // third-parameter overloads and not compile.
        createWidget(widgetSpec, (ISandbox) null , widgetCallback);
    }

    /**
     * Creates the widget using the details in config, and pass it into the callback.
     *
     * @param widgetDescriptor widget descriptor json object
     * @param sandboxOverride      reference to ISandbox, if not null will override the shell sandbox for
     *                         that specific widget.
     * @param createWidgetCallback instance of widget create callback
     */
    @Deprecated
    public void createWidget(final IWidgetDescriptor widgetDescriptor, ISandbox sandboxOverride, final IWidgetCallback createWidgetCallback) {
        // Captured before any sandbox or factory work, so the end-to-end perf event covers the
        // whole creation.
        final java.lang.Long startTime = System.currentTimeMillis();
        Logger.logInfo(TAG, "Creating widget from config: " + widgetDescriptor);

        if (appSandbox == null && sandboxOverride == null) {
            createWidgetCallback.onFailure(new AppShellError(
                    "com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.MissingSandbox.getValue(),
                    "No sandbox available"));
            return;
        }

        // The override wins over the shell sandbox. The setSource and registerDelegate calls below
        // apply to the clone() result, and that result may be null.
        ISandbox widgetCreateSandbox = Objects.requireNonNullElseGet(sandboxOverride, () -> appSandbox).clone();
        if (widgetCreateSandbox == null) {
            createWidgetCallback.onFailure(new AppShellError(
                    "com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.MissingSandbox.getValue(),
                    "No sandbox available"));
            return;
        }
        // Marks this sandbox as belonging to a widget.
        widgetCreateSandbox.setSource(SandboxSource.WIDGET);

        String widgetId = null;
        String widgetVersion = null;

        // Only these two descriptor types supply id and version; for any other type both stay null
        // in WidgetInfo.
        if (widgetDescriptor instanceof WidgetDescriptor) {
            widgetId = ((WidgetDescriptor) widgetDescriptor).id;
            widgetVersion = ((WidgetDescriptor) widgetDescriptor).version;
        } else if (widgetDescriptor instanceof WebWidgetDescriptor) {
            widgetId = ((WebWidgetDescriptor) widgetDescriptor).id;
            widgetVersion = ((WebWidgetDescriptor) widgetDescriptor).version;
        }

        IContextDelegate.WidgetInfo widgetInfo=new IContextDelegate.WidgetInfo(widgetId,widgetVersion);

        // The existing context delegate is wrapped with this widget's info and registered in its
        // place. Without an existing delegate, nothing is registered.
        if (widgetCreateSandbox.getDelegate(IContextDelegate.class)!=null) {
            widgetCreateSandbox.registerDelegate(
                    IContextDelegate.class,
                    new BaseViewContextDelegate(Objects.requireNonNull(widgetCreateSandbox.getDelegate(IContextDelegate.class)), widgetInfo, null)
            );
        }

        mWidgetFactory.createWidget(widgetDescriptor, mWebSessionManager, widgetCreateSandbox,
                new IWidgetCallback() {
                    @Override
                    public void onSuccess(IWidget widget) {
                        Map<java.lang.String, java.lang.String> eventAttrs = new HashMap<String, String>();
                        eventAttrs.put("widgetId", widget.getWidgetId());
                        // Start uses the time captured at entry and end runs immediately,
                        // recording creation time per widget. This is skipped when initialize
                        // never ran.
                        if (sPerfMonModuleInstance != null) {
                            sPerfMonModuleInstance.start(PerfEventName.widgetCreateEndToEnd, widget, startTime);
                            sPerfMonModuleInstance.end(PerfEventName.widgetCreateEndToEnd, widget);
                        }
                        createWidgetCallback.onSuccess(widget);
                    }

                    @Override
                    public void onFailure(AppShellError error) {
                        Map<java.lang.String, java.lang.String> eventAttrs = new HashMap<String, String>();
                        if (error != null) {
                            eventAttrs.put("Error Object", error.toString());
                        }
                        createWidgetCallback.onFailure(error);
                    }
                });
    }

    /**
     * Register an external extension handler.
     * @param name          The name of the extension handler.
     * @param extension     The extension handler to register.
     * @throws Exception
     */
    public void registerExtensionHandler(String name, IExtensionHandler extension) throws Exception {
        // Passes the current plugin manager's extension map, or null when it has no extension
        // manager.
        mExtensionHandlerManager.registerExtensionHandler(name, extension, getExtensionManager() != null ? getExtensionManager().extensionMap : null);
    }

    /**
     * Unregister an existing extension handler
     *
     * @param name          The name of the extension handler
     * @param extension     The extension handler to unregister.
     */
    public void unregisterExtensionHandler(String name, IExtensionHandler extension) {
        mExtensionHandlerManager.unregisterExtensionHandler(name, extension);
    }

    /**
     * Called when the application is backgrounded
     */
    public void onAppWentToBackground() {
        if (mWebSessionManager != null) {
            mWebSessionManager.onAppWentToBackground();
        }
    }

    /**
     * Called when the application is moved from the background to the foreground.
     */
    public void onAppCameToForeground() {
        if (mWebSessionManager != null) {
            mWebSessionManager.onAppCameToForeground();
        }
    }

    /**
     * Register a {@link IBridgedExtensionDelegate} instance to handle behaviour for a shared {@link com.intuit.uxfabric.web.extensionaction.BridgedExtensionAction}
     *
     * @param delegate The delegate instance to handle handle behaviour
     */
    public void registerBridgedExtensionDelegate(IBridgedExtensionDelegate delegate) {
        BridgedExtensionActionManager.INSTANCE.registerBridgedExtensionDelegate(delegate);
    }

    /**
     * Unregisters a {@link IBridgedExtensionDelegate} instance to handle behaviour for a shared {@link com.intuit.uxfabric.web.extensionaction.BridgedExtensionAction}
     *
     * @param delegate The delegate instance registered for handling behaviour
     */
    public void unregisterBridgedExtensionDelegate(IBridgedExtensionDelegate delegate) {
        BridgedExtensionActionManager.INSTANCE.unregisterBridgedExtensionDelegate(delegate);
    }

    /**
     * Private constructor to enforce singleton behavior
     */
    private WebShell() {
    }

    /**
     * Release given web session object and update web session manager.
     * @param webSession web session to release
     */
    public void releaseWebSession(WebSession webSession) {
        if (mWebSessionManager != null) {
            mWebSessionManager.releaseWebSession(webSession);
        }
    }

    /**
     * Follows mPluginManager, so the result changes after each loadShellConfiguration.
     */
    private ExtensionManager getExtensionManager() {
        return mPluginManager.getExtensionManager();
    }

    /**
     * Default handler only logs. A non-empty error list in onSuccess is logged as an error, one
     * entry per line.
     */
    private ICompletionCallback<List<AppShellError>> getWebSessionCompletionHandler() {
        return new ICompletionCallback<List<AppShellError>>() {
            @Override
            public void onSuccess(List<AppShellError> data) {
                if (data != null && data.size() > 0) {
                    StringBuilder errorMsg = new StringBuilder();
                    for (AppShellError error : data) {
                        errorMsg.append(error.toString()).append("\n");
                    }
                    Logger.logError(TAG, " prepareWebSession error: " + errorMsg.toString());
                } else
                    Logger.logDebug(TAG, " prepareWebSession success");
            }

            @Override
            public void onFailure(AppShellError error) {
                Logger.logError(TAG, "prepareWebSession error: " + (error != null ? error.toString() : ""));
            }
        };
    }


    /**
     * Method is exposed to inject default sandbox available for hydration object.
     * @param defaultSandbox sandbox handed to the web session manager
     */
    void setWebSessionManagerSandbox(ISandbox defaultSandbox) {
        // Package-private; sets only the session manager's sandbox, not appSandbox.
        mWebSessionManager.setSandbox(defaultSandbox);
    }

    /**
     * @return the webshell sandbox instance.
     */
    public ISandbox getAppSandbox() {
        return appSandbox;
    }

    /**
     * @return true if performance tracking is on.
     */
    protected boolean getPerfTracking() {
        return mIsPerfTrackingOn;
    }

    /**
     *
     * @return reference of plugin manager.
     */
    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    /**
     *
     * @return shell context
     */
    public AppShellContext getShellContext() {
        return shellContext;
    }

    /**
     * @return the web session manager.
     */
    @Deprecated
    public WebSessionManager getWebSessionManager() {
        return mWebSessionManager;
    }

    /**
     * @return true if parallel web session mode is on.
     */
    public boolean isParallelWebsessionMode() {
        return isParallelWebsessionMode;
    }

    /**
     * @return true if realm is supported.
     */
    public boolean isRealmSupported() {
        return isRealmSupported;
    }

    /**
     * set parallel web session mode flag.
     */
    public void setParallelWebsessionMode(boolean isParallelWebsessionMode) {
        this.isParallelWebsessionMode = isParallelWebsessionMode;
    }

    /**
     * set performance tracking flag.
     */
    public void setPerfTracking(boolean perfTracking) {
        mIsPerfTrackingOn = perfTracking;
    }

    /**
     * set realm supported flag.
     */
    public void setRealmSupported(boolean realmSupported) {
        isRealmSupported = realmSupported;
    }
}
