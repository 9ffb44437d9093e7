/*
 * Hosts a JavaScript web shell inside a hydrated WebView and proxies calls both ways between
 * native code and that shell. Loading goes load, then loadWebShell (starts a timeout timer and
 * loads the URL on the main thread), then onPageFinished, which installs the bridge; the shell's
 * "loaded" event, received through WebShellEventDelegate, then cancels the timer, applies plugin
 * overrides and completes the stored load callback. Messages coming back over the bridge are sent
 * to per-category handlers in handleMessage, while loadWidget, preloadWidget, unloadWidget and
 * publishMessageToWebWidget drive the shell by evaluating JavaScript. Page, HTTP, bridge, timer
 * and shell errors all end in handleWebShellError, which fails the pending load callback once or
 * else notifies the app. The flags mShellLoaded and mIsWidgetLoaded, together with the stored
 * widget, props and context, decide how redirects, navigation and repeat "loaded" events are
 * treated.
 */
package com.intuit.uxfabric.web.webshell;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.intuit.uxfabric.action.interfaces.IActionDelegate;
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate;
import com.intuit.uxfabric.logging.interfaces.LogLevelType;
import com.intuit.uxfabric.performance.interfaces.CIStatus;
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.callbacks.IErrorCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.utils.AppShell;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Enum.Feature;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.utils.MetricUtils;
import com.intuit.uxfabric.utils.config.ConfigManager;
import com.intuit.uxfabric.web.ErrorHandler;
import com.intuit.uxfabric.web.R;
import com.intuit.uxfabric.web.WebApp.IWebConfig;
import com.intuit.uxfabric.web.WebApp.WebAppConfig;
import com.intuit.uxfabric.web.WebMetricUtils;
import com.intuit.uxfabric.web.WebShell;
import com.intuit.uxfabric.web.WebUtils;
import com.intuit.uxfabric.web.bridge.Bridge;
import com.intuit.uxfabric.web.bridge.IBridgeResponder;
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler;
import com.intuit.uxfabric.web.bridge.IPromiseCallback;
import com.intuit.uxfabric.web.bridge.MessageCategory;
import com.intuit.uxfabric.web.bridge.WebPromiseHelper;
import com.intuit.uxfabric.web.bridge.handlers.ActionMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.AnalyticsMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.ContextMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.DataMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.ExtensionActionMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.HelpMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.IJSMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.LocalPubSubMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.LoggingMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.PerformanceMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.PromiseMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.UIMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.WebShellEventMessageHandler;
import com.intuit.uxfabric.web.bridge.handlers.WidgetEventMessageHandler;
import com.intuit.uxfabric.web.bridge.json.BridgeMessage;
import com.intuit.uxfabric.web.hydration.HydratedWebView;
import com.intuit.uxfabric.web.hydration.ShellWebView;
import com.intuit.uxfabric.web.hydration.WebSession;
import com.intuit.uxfabric.web.hydration.WebShellConfig;
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetCallback;
import com.intuit.uxfabric.web.interfaces.widget.IWidget;
import com.intuit.uxfabric.web.interfaces.widget.WidgetElement;
import com.intuit.uxfabric.web.interfaces.widget.WidgetLoadInitialProperties;
import com.intuit.uxfabric.web.perfmon.PerfEventName;
import com.intuit.uxfabric.web.plugin.EventData;
import com.intuit.uxfabric.web.plugin.PluginConfig;
import com.intuit.uxfabric.web.util.UtilsExtensionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * Will interact with JS and proxy JS calls and callbacks over the bridge
 */

public class WebShellProxy implements IBridgeResponder, ShellWebView.ShellWebViewEventListener, WidgetElement.WidgetElementActionDelegate {
    private static final String TAG = "WebShellProxy";
    /**
     * Session that supplies the web config, the plugin overrides and the session-refresh call used
     * after a "sessionExpired" shell event.
     */
    private final WebSession mWebSession;
    /**
     * WebView that every JavaScript call is evaluated in; it is also handed to the Bridge and
     * receives page lifecycle events through the listener set in loadWebShell.
     */
    private final HydratedWebView mWebView;
    /**
     * Built once in the constructor from mWebView and this responder, then used by
     * setupJavascriptBridge to inject the scripts.
     */
    private Bridge mBridge;
    /**
     * URL actually loaded, including any appended context query parameters; onPageStarted replaces
     * it on a redirect before the shell is loaded, and onPageFinished and shouldOverrideUrlLoading
     * compare page URLs against it.
     */
    private String mShellUrl;
    /**
     * Starts empty and is replaced in the constructor; loadWebShell reads its "WebShell" and
     * "Hydration" entries to build a performance timer key, so a missing entry yields the text
     * "null" in that key.
     */
    private Map<String, String> infoMap  = new HashMap<>();
    // countdown timer to check if webshell download finished in time
    private WebShellTimer mWebShellTimer;

    /**
     * Stays qbo unless the session config is a WebShellConfig; it decides whether loadWidget waits
     * for a JavaScript promise, whether preloadWidget is allowed and whether plugin overrides are
     * applied.
     */
    private WebShellType mWebShellType = WebShellType.qbo;
    /**
     * Keyed by the int value of MessageCategory; put replaces an existing entry, so a handler
     * registered later for the same category overrides the default.
     */
    private final SparseArray<IJSMessageHandler> mMessageHandlers = new SparseArray<>();
    /**
     * Set true only after the bridge scripts report "true", or at once when the empty-URL feature
     * is on; once true, redirects are no longer tracked and navigation away from the shell URL is
     * intercepted.
     */
    private boolean mShellLoaded = false;
    /**
     * When true, a repeat "loaded" shell event reloads mLoadedWidget instead of completing the
     * load callback.
     */
    private boolean mIsWidgetLoaded = false;
    /**
     * One-shot load callback: webShellLoaded and handleWebShellError each null it after use, so
     * only the first outcome reaches the caller.
     */
    private ICompletionCallback mWebShellCallback = null;
    private ISandbox mSandbox;

    /**
     * Widget id and version of the current widget, used as log context and as navigation context;
     * null until loadWidget and again after a successful unload.
     */
    private Map<String, Object> mWidgetContext = null;
    /**
     * Kept together with mLoadedWidget so the widget can be loaded again with the same properties
     * after the shell reloads.
     */
    private WidgetLoadInitialProperties mInitialProps = null;
    private IWidget mLoadedWidget = null;

    /**
     * The config is read through webSession before the later null check, so a non-null session is
     * required here; the handlers are registered before the bridge exists, so no message can
     * arrive without a handler table.
     */
    public WebShellProxy(WebSession webSession, ISandbox sandbox, HydratedWebView hydratedWebView) {
        this.mWebSession = webSession;
        IWebConfig webConfig = webSession.getConfig().getWebConfig();
        // Only a WebShellConfig carries a shell type; any other web config leaves the qbo default
        // in place.
        if (webConfig instanceof WebShellConfig) {
            mWebShellType = ((WebShellConfig) webConfig).getWebShellType();
        }
        this.mSandbox = sandbox;

        // register the default handlers
        mMessageHandlers.put(MessageCategory.actions.value, new ActionMessageHandler());
        mMessageHandlers.put(MessageCategory.analytics.value, new AnalyticsMessageHandler());
        mMessageHandlers.put(MessageCategory.context.value, new ContextMessageHandler());
        mMessageHandlers.put(MessageCategory.data.value, new DataMessageHandler());
        mMessageHandlers.put(MessageCategory.help.value, new HelpMessageHandler());
        mMessageHandlers.put(MessageCategory.logging.value, new LoggingMessageHandler());
        mMessageHandlers.put(MessageCategory.promise.value, new PromiseMessageHandler());
        // The UI handler gets this proxy, so widget UI element actions come back to
        // handleWidgetUIElementAction.
        mMessageHandlers.put(MessageCategory.ui.value, new UIMessageHandler(this));
        // Shell lifecycle events ("loaded", "sessionExpired" and the others) arrive through this
        // handler and are acted on by the inner WebShellEventDelegate.
        mMessageHandlers.put(MessageCategory.webShellEvent.value, new WebShellEventMessageHandler(new WebShellEventDelegate()));
        mMessageHandlers.put(MessageCategory.widgetEvent.value, new WidgetEventMessageHandler());
        mMessageHandlers.put(MessageCategory.performance.value, new PerformanceMessageHandler());
        mMessageHandlers.put(MessageCategory.extensionAction.value, new ExtensionActionMessageHandler());
        mMessageHandlers.put(MessageCategory.pubsub.value, new LocalPubSubMessageHandler());

        // mWebView must be assigned before createBridge, because the bridge is built from it.
        this.mWebView = hydratedWebView;
        createBridge();

        if (webSession != null) {
            // Fills infoMap with the config and hydration names used in the performance timer key.
            infoMap = WebMetricUtils.INSTANCE.getWebConfigAndHydrationNames(webSession.getConfig());
        }
    }

    /**
     * Replaces any handler already stored for the category, including the defaults; only messages
     * handled after this call see the new handler.
     */
    public void registerMessageHandler(MessageCategory category, IJSMessageHandler handler) {
        mMessageHandlers.put(category.value, handler);
    }

    // load webshell
    public void load(final String webShellURL, ICompletionCallback webShellCallback) {
        // Stored first so the asynchronous success and failure paths can complete it later; on the
        // empty-URL failure below the callback is also failed directly.
        this.mWebShellCallback = webShellCallback;
        //Check if WebView should run without valid URL: if feature
        //SUPPORT_WEBVIEW_WITH_EMPTY_URL is enabled then support webView with empty Url
        if(!AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL) && TextUtils.isEmpty(webShellURL)){
            String errorUrlEmptyMessage = "WebShellProxy load Web Shell Url is empty";
            UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, errorUrlEmptyMessage, new HashMap<>());
            webShellCallback.onFailure(new AppShellError("com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.WebShellUrlEmpty.getValue(), "Web Shell Url is empty"));
            return;
        }
        else {
            mShellUrl = webShellURL;
            // With the feature on and an empty URL, mShellUrl stays empty and no context
            // parameters are added.
            if(AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL)
                    && TextUtils.isEmpty(webShellURL)){
                //Nothing to be added for Empty URL case
            } else if(WebShell.getInstance().getShellContext() != null){
                // Appends the shell context's URL parameters as query parameters, so mShellUrl
                // then differs from the URL the caller passed in.
                mShellUrl = getUrlWithQueryParam(mShellUrl,WebShell.getInstance().getShellContext().getContextURLParameters());
            }
        }
        Logger.logDebug(TAG, "WebShellURL loaded: " + mShellUrl);

        // Continues on the main looper unless the empty-URL feature reports success synchronously.
        loadWebShell(mShellUrl);
    }

    protected String getUrlWithQueryParam(String urlString, Map<String, String> urlParams) {
        if (urlString == null) return null;
        Uri uri = Uri.parse(urlString);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> param : urlParams.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.toString();
    }

    @Override
    public void onPageFinished(final String url) {
        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy onPageFinished url: " + url, new HashMap<>());
        // The bridge is set up only when the finished page matches mShellUrl, ignoring case; with
        // REDIRECT_URL_FOR_WEBAPP on, every finished page starts a bridge setup, including pages
        // reached by redirect.
        if (AppShell.getFeatureFlag().isEnabled(Feature.REDIRECT_URL_FOR_WEBAPP) || url.equalsIgnoreCase(mShellUrl)) {
            Logger.logDebug(TAG, "load - onPageFinished : called");
            //Ideally CI timer timer should be placed in the setupJavascriptBridge method,but kept it here as it is also getting called on other un-related places also
            MetricUtils.INSTANCE.startCustomerInteractionTimer("SetUpJavaScriptBridge");
            setupJavascriptBridge(new ValueCallback<String>() {

                @Override
                public void onReceiveValue(final String value) {
                    // Only the exact string "true" counts as success; any other value, including
                    // the error text produced by setupJavascriptBridge, takes the failure branch.
                    if ("true".equals(value)) {
                        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy setupJavascriptBridge success: " + url + " value: " + value, new HashMap<>());
                        Logger.logDebug(TAG, "load - setupBridge : success");
                        // Marks the shell loaded but does not complete the load callback; that
                        // waits for the shell's "loaded" event handled in WebShellEventDelegate.
                        mShellLoaded = true;
                        //End timer for SetUpJavaScriptBridge
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("SetUpJavaScriptBridge", false, CIStatus.SUCCESS);

                    } else {
                        //Handle failure for setupJavascriptBridge
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("SetUpJavaScriptBridge", false, CIStatus.FAILURE);
                        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy setupJavascriptBridge failed: " + url + " value: " + value, new HashMap<>());
                        Logger.logDebug(TAG, "load - setupBridge : " + value);
                        // The error keeps the URL and the raw bridge result in its detail message,
                        // then fails the pending load or notifies the app through
                        // handleWebShellError.
                        Context context = ConfigManager.INSTANCE.getAppContext();
                        AppShellError shellError =
                                new AppShellError("com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.WebShellLoadFailed.getValue(),
                                        context.getString(R.string.web_shell_load_failed, url, value), context.getString(R.string.error_in_loading_bridge));
                        handleWebShellError(shellError);
                    }
                }
            });
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicons) {
        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy onPageStarted url: " + url, new HashMap<>());
        // scenario for web inbox page - on login -> web inbox page redirection -> inbox page refresh
        if (!mShellLoaded && !mShellUrl.equals(url)) {
            Logger.logDebug(TAG, "load - onPageStarted - redirect detected before shell loaded: " + url);
            mShellUrl = url;
        }
    }

    @Override
    public void onHttpError(int statusCode, String message, String url) {
        Logger.logDebug(TAG, "onHttpError : " + statusCode + ": " + message + " " + url);
        // The configured destination URL comes from the shell or web-app config; for any other
        // config type it stays null.
        IWebConfig config = mWebSession.getConfig().getWebConfig();
        String webDestinationURL = null;
        if (config instanceof WebShellConfig) {
            webDestinationURL = ((WebShellConfig) config).getWebShellUrl();
        } else if (config instanceof WebAppConfig) {
            webDestinationURL = ((WebAppConfig) config).getWebAppUrl();
        }
        // An HTTP error is raised only when it hits the configured destination exactly
        // (case-sensitive) or when the redirect feature is on; errors on other resources are only
        // logged.
        if (AppShell.getFeatureFlag().isEnabled(Feature.REDIRECT_URL_FOR_WEBAPP) || webDestinationURL.equals(url)) {
            Context context = ConfigManager.INSTANCE.getAppContext();
            AppShellError shellError =
                    new AppShellError("com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.WebShellLoadFailed.getValue(),
                            context.getString(R.string.web_shell_load_failed_with_error, url, message));
            UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy onHttpError description: " + message + " failingUrl: " + url + " errorCode: " + statusCode, new HashMap<>());
            handleWebShellError(shellError);
        }
    }


    @Override
    public void onErrors(int errorCode, String description, String failingUrl) {
        Logger.logDebug(TAG, "onReceivedError : " + errorCode + " " + failingUrl);
        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy onErrors description: " + description + " failingUrl: " + failingUrl + " errorCode: " + errorCode, new HashMap<>());
        Context context = ConfigManager.INSTANCE.getAppContext();
        AppShellError shellError = null;
        // Only the bad-URL, timeout, connect, host-lookup and unknown WebView codes become a load
        // failure; every other code is logged and then dropped.
        switch (errorCode) {
            case WebViewClient.ERROR_BAD_URL:
            case WebViewClient.ERROR_TIMEOUT:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_UNKNOWN:
                shellError =
                        new AppShellError("com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.WebShellLoadFailed.getValue(),
                                context.getString(R.string.web_shell_load_failed_with_error, failingUrl, description));
                break;
        }
        if (shellError != null)
            handleWebShellError(shellError);
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Intercepts only after the shell has loaded and only URLs that differ from the shell URL,
        // ignoring case; before then it returns false, so redirects during loading proceed inside
        // the WebView.
        if (mShellLoaded && !url.equalsIgnoreCase(mShellUrl)) {
            final Map<String, Object> params = new HashMap<>();
            params.put("url", url);

            // Carries the widget id and version when a widget is loaded, so the navigate action
            // can be tied to that widget.
            final Map<String, Object> context = new HashMap<>();

            if (mWidgetContext != null) {
                UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "Navigating to an external url: " + url, mWidgetContext);
                context.put("widgetId", mWidgetContext.get("widgetId"));
                context.put("widgetVersion", mWidgetContext.get("widgetVersion"));
            } else {
                UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "Navigating to an external url outside the context of a widget: " + url, new HashMap<>());
            }

            // The URL is handed to the sandbox's action delegate as a "navigate" action with the
            // URL as its parameter.
            if (mSandbox != null && mSandbox.getDelegate(IActionDelegate.class) != null) {
                Objects.requireNonNull(mSandbox.getDelegate(IActionDelegate.class)).doAction("navigate", params, context, new ICompletionCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        //TODO:Not sure why we show Error in case of success. Time being keeping this ways as it is
                        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy Unable to navigate to an external url success:", context);
                    }

                    @Override
                    public void onFailure(AppShellError e) {
                        Map<String, Object> logContext = (mWidgetContext != null) ? mWidgetContext : new HashMap<>();
                        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "Unable to navigate to an external url: " + url + "\n Error: " + e.toString(), logContext);
                    }
                });
                // Returning true stops the WebView from loading the URL itself, because the
                // navigate action now owns it.
                return true;
            } else {
                UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy Unable to navigate to an external url: " + url + " - no sandbox or action delegate", context);
            }

            // Also returns true when there is no sandbox or delegate, so the URL is neither loaded
            // in the WebView nor handed on.
            return true;
        } else {
            return false;
        }
    }

    private void loadWebShell(final String shellUrl) {
        // Registered before anything loads so that page start, finish and error callbacks reach
        // this proxy.
        mWebView.setShellWebViewEventListener(this);
        Logger.logDebug(TAG, "loadWebShell : called with " + shellUrl);
        //Check if WebView should run without valid URL: if feature
        //SUPPORT_WEBVIEW_WITH_EMPTY_URL is enabled then support webView with empty Url
        if(AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL)){
            mShellLoaded = true;
            webShellLoaded();
        } else {
            // WebView calls are posted to the main looper because load may be called from any
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug(TAG, "Inside main thread for web shell load: loading " + shellUrl);
                    // Starts the timeout before the URL loads; a shell event, shell error or load
                    // error cancels it, otherwise onFinish fails the load.
                    startWebShellCheckEventTimer();
                    WebShell.sPerfMonModuleInstance.start(PerfEventName.webShellCoreLoad,null);
                    //end timer for WebShell Load.
                    MetricUtils.INSTANCE.endPerformanceTimer("WebShellLoadUrl##" + infoMap.get("WebShell") + infoMap.get("Hydration"));
                    mWebView.loadUrl(shellUrl);
                }
            });
        }
    }

    /**
     * Single sink for load and shell errors: it cancels the timeout, then fails the pending load
     * callback once and clears it; once no callback is pending, later errors go to the app through
     * ErrorHandler.
     */
    private void handleWebShellError(AppShellError webShellError) {
        Logger.logDebug(TAG, " handleWebShellError: called " + webShellError.mDetailMessage);
        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy handleWebShellError mDetailMessage: " + webShellError.mDetailMessage + " mErrorCode: " + webShellError.mErrorCode + " mMessage" + webShellError.mMessage + " mCausedBy: " + webShellError.mCausedBy, new HashMap<>());
        cancelWebShellCheckEventTimer();
        if (mWebShellCallback != null) {
            mWebShellCallback.onFailure(webShellError);
            mWebShellCallback = null;
        } else {
            //send the error notification to app layer
            ErrorHandler.notify(webShellError, ConfigManager.INSTANCE.getAppContext());
        }
    }

    @Override
    public void handleMessage(BridgeMessage message, IBridgeResponderCompletionHandler completion) {
        Logger.logDebug(TAG, " handleMessage: called");
        Context context = ConfigManager.INSTANCE.getAppContext();
        if (message != null) {
            MessageCategory messageCategory = MessageCategory.fromValue(message.category);
            Logger.logDebug(TAG, " messageCategory: called " + messageCategory);
            if (messageCategory == MessageCategory.unknown) {
                // category type is not valid
                UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy " + context.getString(R.string.message_category_unknown, WebUtils.getJsonString(message)), new HashMap<>());
                AppShellError error =
                        new AppShellError("com.intuit.appshell.bridge", AppShellErrorCodes.BridgeErrorCode.UnknownCategory.getValue(),
                                "");
                error.mMessage = context.getString(R.string.unable_to_handle_message);
                error.mDetailMessage = context.getString(R.string.message_category_unknown, WebUtils.getJsonString(message));
                completion.complete(message, null, error);
            } else {
                Logger.logDebug(TAG, " messageCategory: name " + messageCategory.name());
                // The handler is looked up by the enum's int value, the same key used when
                // registering.
                IJSMessageHandler handler = mMessageHandlers.get(messageCategory.value);
                if (handler != null) {
                    if (handler.isMessageValid(message)) {
                        handler.handleMessage(mSandbox, message, completion);
                    } else {
                        AppShellError error =
                                new AppShellError("com.intuit.appshell.bridge", AppShellErrorCodes.BridgeErrorCode.InvalidMessage.getValue(), "");
                        error.mMessage = context.getString(R.string.unable_to_handle_message, message);
                        error.mDetailMessage = context.getString(R.string.invalid_message);
                        completion.complete(message, null, error);

                        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy " + context.getString(R.string.unable_to_handle_message, message), new HashMap<>());
                    }
                } else {
                    // if there's no handler registered for the category
                    AppShellError error =
                            new AppShellError("com.intuit.appshell.bridge", AppShellErrorCodes.BridgeErrorCode.CategoryNotSupported.getValue(), "");
                    error.mMessage = context.getString(R.string.unable_to_handle_message, message);
                    error.mDetailMessage = context.getString(R.string.no_handler_found, messageCategory.name());
                    completion.complete(message, null, error);

                    UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy " + context.getString(R.string.no_handler_found, messageCategory.name()), new HashMap<>());
                }
            }
        }
    }

    @Override
    public void handleError(AppShellError appShellError) {
        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy appShellError mErrorCode: " + appShellError.mErrorCode + " mDetailMessage: " + appShellError.mDetailMessage + " mCausedBy: " + appShellError.mCausedBy + " mMessage: " + appShellError.mMessage, new HashMap<>());
        handleWebShellError(appShellError);
    }

    /**
     * Stores the widget and props so a later shell reload can restore it, records the widget
     * context, then builds a JavaScript call from the quoted widget id and version plus the props'
     * JSON and runs it on the main thread. Success is reported through callback as described in
     * each branch below.
     */
    public void loadWidget(final IWidget widgetProxy, final Context context, final WidgetLoadInitialProperties initialProps, final IWidgetCallback callback) {
        Logger.logDebug(TAG, "loadWidget : called");
        Logger.logDebug("LoadPreloadPerf", "Start time for load : " + System.currentTimeMillis());

        // hold on to these incase we need to redraw the screen
        mLoadedWidget = widgetProxy;
        mInitialProps = initialProps;

        mWidgetContext = new HashMap<>();
        mWidgetContext.put("widgetId", widgetProxy.getWidgetId());
        mWidgetContext.put("widgetVersion", widgetProxy.getWidgetVersion());

        // A null context keeps the WebView's current context; the reload path in
        // WebShellEventDelegate passes null.
        if (context != null) {
            getWebView().setContext(context);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String jsToLoadWidget = "IntuitWebShell.loadWidget('"
                        + widgetProxy.getWidgetId() + "', '" + widgetProxy.getWidgetVersion() + "',"
                        + initialProps.toJson()
                        + ");";
                Logger.logDebug(TAG, "loadWidget : " + jsToLoadWidget);

                // Todo: check _widget_promises exists and return failure if not
                // this needs to be adapted based on the widget type specified in the
                // widget proxy object

                // this approach may result in concurrent promises or calling async witout
                // waiting for them to return
                if (mWebShellType == WebShellType.intuit) {

                    // Has to be moved to UI Thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WebShell.sPerfMonModuleInstance.start(PerfEventName.webWidgetLoad,widgetProxy);
                            mWebView.evaluateJavascript(jsToLoadWidget, null);
                            WebShell.sPerfMonModuleInstance.end(PerfEventName.webWidgetLoad,widgetProxy);
                            WebShell.sPerfMonModuleInstance.end(PerfEventName.widgetLoadEndToEnd,widgetProxy);
                        }
                    });

                    // Set and reported before the posted JavaScript runs, so the caller's success
                    // does not mean the widget finished loading.
                    mIsWidgetLoaded = true;
                    callback.onSuccess(widgetProxy);

                } else {
                    WebShell.sPerfMonModuleInstance.start(PerfEventName.webWidgetLoad,widgetProxy);
                    // Other shell types wait for the promise result; on success its value is
                    // treated as a string of web performance data.
                    WebPromiseHelper.evaluateJavaScriptPromise(jsToLoadWidget, mWebView, new IPromiseCallback() {
                        @Override
                        public void callback(Object o, AppShellError appShellError) {
                            Logger.logDebug("LoadPreloadPerf", "End time for load : " + System.currentTimeMillis());
                            WebShell.sPerfMonModuleInstance.end(PerfEventName.webWidgetLoad,widgetProxy);
                            WebShell.sPerfMonModuleInstance.end(PerfEventName.widgetLoadEndToEnd, widgetProxy);
                            if (appShellError == null) {
                                String webPerformanceData = (String) o;
                                WebShell.sPerfMonModuleInstance.addWebPerformanceData(webPerformanceData,widgetProxy);
                                mIsWidgetLoaded = true;
                                UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy load widget success: " + widgetProxy.getWidgetId() + " - " + widgetProxy.getWidgetVersion(), new HashMap<>());
                                callback.onSuccess(widgetProxy);
                            } else {
                                // The widget id and version in the message let the log identify
                                // which load failed.
                                AppShellError err = new AppShellError("com.intuit.appshell.webshell", AppShellErrorCodes.WebShellErrorCode.UnableToLoadWidget.getValue(),
                                        "Failed to load widget: " + widgetProxy.getWidgetId() + " - " + widgetProxy.getWidgetVersion());
                                err.mCausedBy = appShellError;
                                // The raw error is passed on: WidgetManager maps a PromiseTimedOut here to a network error.
                                callback.onFailure(appShellError);
                                UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy Failed to load widget: " + widgetProxy.getWidgetId() + " - " + widgetProxy.getWidgetVersion(), new HashMap<>());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Preloading is refused for the intuit shell type; otherwise it asks the shell to preload the
     * quoted widget id and version and waits for the promise result.
     */
    public void preloadWidget(final IWidget widgetProxy, final IWidgetCallback callback) {
        Logger.logDebug(TAG, "preloadWidget : called");
        if (mWebShellType == WebShellType.intuit) {
            callback.onFailure(new AppShellError("com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.OperationNotSupported.getValue(), "Preload widget is not supported for Web shell type : " + mWebShellType));
            return;
        }

        Logger.logDebug("LoadPreloadPerf", "Start time for preload : " + System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The preload timer is ended only on success, so a failed preload leaves it open.
                WebShell.sPerfMonModuleInstance.start(PerfEventName.webWidgetPreload,widgetProxy);

                String preloadJSCall = "IntuitWebShell.preloadWidget('"
                        + widgetProxy.getWidgetId() + "', '" + widgetProxy.getWidgetVersion() + "');";
                WebPromiseHelper.evaluateJavaScriptPromise(preloadJSCall, mWebView, new IPromiseCallback() {
                    @Override
                    public void callback(Object o, AppShellError appShellError) {
                        Logger.logDebug("LoadPreloadPerf", "End time for preload : " + System.currentTimeMillis());
                        Logger.logDebug(TAG, "Preload result is : " + o + " and error is : " + appShellError);
                        if (appShellError == null) {
                            WebShell.sPerfMonModuleInstance.end(PerfEventName.webWidgetPreload,widgetProxy);
                            UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy preloadWidget widget success: " + widgetProxy.getWidgetId() + " - " + widgetProxy.getWidgetVersion(), new HashMap<>());
                            callback.onSuccess(widgetProxy);
                        } else {
                            UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy failed to preloadWidget widget: " + widgetProxy.getWidgetId() + " - " + widgetProxy.getWidgetVersion() + " error: " + appShellError.mDetailMessage + " mErrorCode: " + appShellError.mErrorCode, new HashMap<>());
                            callback.onFailure(appShellError);
                        }

                    }
                });

            }
        });
    }

    public void unloadWidget(final ICompletionCallback<Object> callback) {
        // Runs without posting to the main looper, so the caller chooses the thread; mLoadedWidget
        // and mInitialProps are kept until releaseWidget.
        WebPromiseHelper.evaluateJavaScriptPromise("IntuitWebShell.unloadWidget()", mWebView, new IPromiseCallback() {
            @Override
            public void callback(Object o, AppShellError appShellError) {
                if (appShellError != null) {
                    UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy unloadWidget failed mDetailMessage: " + appShellError.mDetailMessage + " mErrorCode: " + appShellError.mErrorCode + " mMessage" + appShellError.mMessage + " mCausedBy: " + appShellError.mCausedBy, new HashMap<>());
                    callback.onFailure(appShellError);
                } else {
                    //set mIsWidgetLoaded to false when the widget is unloaded successfully
                     if (AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL)) {
                         mIsWidgetLoaded = false;
                     }
                     // Cleared on every successful unload, so later navigation is logged without
                     // widget context.
                     mWidgetContext = null;
                     UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy unloadWidget success", new HashMap<>());
                     callback.onSuccess(o);
                }
            }
        });
    }

    /**
     * Sends an event to the shell's publish function without waiting for a result, since the
     * promise callback is null.
     */
    public void publishMessageToWebWidget(final String eventName, Object data) {

        String publishEventCall;
        // Data whose string form contains "{" and is valid JSON is inserted as a raw JavaScript
        // literal, so {"a":1} reaches the shell as an object.
        if (data != null && data.toString().contains("{") && WebUtils.isJSONValid(data.toString())) {
            publishEventCall = "IntuitWebShell.publish('" + eventName + "', " + data + ");";
        } else {
            // Any other data is sent as a single-quoted string, with backslashes escaped before
            // quotes so the added escapes are not doubled; for example it's becomes 'it\'s', and
            // null data becomes the string 'null'.
            publishEventCall = "IntuitWebShell.publish('" + eventName + "', '" + String.valueOf(data).replace("\\", "\\\\").replace("'", "\\'") + "');";
        }

        Logger.logInfo(TAG, "publishMessageToWebWidget " + publishEventCall);
        WebPromiseHelper.evaluateJavaScriptPromise(publishEventCall, mWebView, null);
    }

    /**
     * Clears all widget state, so the next "loaded" event completes the load callback instead of
     * reloading a widget; the WebView falls back to the application context.
     */
    public void releaseWidget() {
        mIsWidgetLoaded = false;
        mLoadedWidget = null;
        mInitialProps = null;
        getWebView().setContext(ConfigManager.INSTANCE.getAppContext());
    }

    private void createBridge() {
        Logger.logDebug(TAG, "createBridge : called");
        mBridge = new Bridge(mWebView, this);
    }

    /**
     * Injects the "MobileShell" script directly when the OS supports promises; otherwise it loads
     * "Promise" first and loads "MobileShell" only after that reports "true". A failed Promise
     * step passes a non-"true" message to completionCallback, so callers take their failure path.
     */
    private void setupJavascriptBridge(final ValueCallback<String> completionCallback) {
        Logger.logDebug(TAG, "setupJavascriptBridge : called");
        final Context applicationContext = ConfigManager.INSTANCE.getAppContext();
        if (WebUtils.isPromiseSupportedByOS()) {
            mBridge.loadJS("MobileShell", applicationContext, completionCallback);
        } else {
            // Install promise bridge, MobileShell bridge will be instantiated after promise bridge loads
            mBridge.loadJS("Promise", applicationContext, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(final String value) {
                    if ("true".equals(value)) {
                        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy load Promise Bridge success " + value, new HashMap<>());
                        mBridge.loadJS("MobileShell", applicationContext, completionCallback);
                    } else {
                        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy Can not load Promise Bridge: " + value, new HashMap<>());
                        completionCallback.onReceiveValue("Can not load Promise Bridge: " + value);
                    }
                }
            });
        }
    }

    /**
     * Applies the configured plugin overrides only for the qbo type, evaluating one refreshPlugin
     * call per entry with the key in double quotes and the override value inserted as a raw
     * JavaScript expression. All the calls start at once, and promiseCallback fires exactly once,
     * as traced at the final check.
     */
    void overridePlugins(final IPromiseCallback promiseCallback) {
        Logger.logDebug(TAG, "overridePlugins : called");
        Map<String, String> packageOverrides = mWebSession.getConfig().getWebConfig().getPluginOverrides();
        if (WebShellType.qbo.equals(mWebShellType) && !packageOverrides.isEmpty()) {
            // Counts outstanding overrides; only successful results decrement it, because a
            // failure short-circuits the check below.
            final AtomicInteger remaining = new AtomicInteger(packageOverrides.size());
            final AtomicBoolean reported = new AtomicBoolean(false);
            for (String key : packageOverrides.keySet()) {
                String override = packageOverrides.get(key);
                final String overrideJs = "IntuitWebShell.refreshPlugin(\"" + key + "\", " + override + ")";
                Logger.logDebug(TAG, "overridePlugins : Overriding '" + key + "' with: " + override);
                WebPromiseHelper.evaluateJavaScriptPromise(overrideJs, mWebView, new IPromiseCallback() {
                    @Override
                    public void callback(Object o, AppShellError appShellError) {
                        if (appShellError == null) {
                            UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy overridePlugins : " + key + " done!", new HashMap<>());
                            Logger.logDebug(TAG, "overridePlugins : " + key + " done!");
                        } else {
                            UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy overridePlugins failed: " + appShellError.toString(), new HashMap<>());
                            Logger.logDebug(TAG, "overridePlugins failed: " + appShellError.toString());
                        }
                        // Reports the first error at once, or success when the last result
                        // arrives; compareAndSet blocks any second report. Example: with three
                        // overrides where the second fails, the error is reported immediately and
                        // the remaining callbacks are ignored.
                        if ((appShellError != null || remaining.decrementAndGet() == 0) && reported.compareAndSet(false, true)) {
                            promiseCallback.callback(o, appShellError);
                        }
                    }
                });
            }
        } else {
            // With no overrides, or a non-qbo type, success is reported synchronously with a fixed
            // message.
            promiseCallback.callback("Nothing to override", null);
        }
        // Logged once the calls are dispatched, before their results arrive.
        Logger.logDebug(TAG, "overridePlugins : all done!");
    }

    /**
     * Completes the pending load with this proxy and clears the callback; it does nothing if the
     * load already succeeded or failed.
     */
    public void webShellLoaded() {
        //calling callback
        if (mWebShellCallback != null) {
            mWebShellCallback.onSuccess(this);
            mWebShellCallback = null;
        }

    }

    /**
     * Evaluates the expression JSBridge on the main thread; evaluateJavascript hands back the
     * result serialized as JSON, and when that is the string "null" the WebView is reloaded.
     */
    public void verifyJavascriptBridge() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("JSBridge", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy Received value about JSBridge: " + s, new HashMap<>());
                        Logger.logInfo(TAG, "Received value about JSBridge: " + s);

                        if ("null".equals(s)) {
                            Logger.logInfo(TAG, "Refreshing the WebView because the JSBridge is null...");
                            UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy Refreshing the WebView because the JSBridge is null...", new HashMap<>());
                            mWebView.reload();
                        }
                    }
                });
            }
        });
    }

    /**
     * Nulling the field lets startWebShellCheckEventTimer create a fresh timer on the next load.
     */
    private void cancelWebShellCheckEventTimer() {
        if (mWebShellTimer != null) {
            Logger.logDebug(TAG, "cancel webshell timer");
            mWebShellTimer.cancel();
            mWebShellTimer = null;
        }
    }

    /**
     * Only one timer runs at a time; if one exists, it keeps its original deadline instead of
     * being restarted.
     */
    private void startWebShellCheckEventTimer() {

        // start event timer
        if (mWebShellTimer == null) {
            Logger.logDebug(TAG, "start webshell timer");
            // Both the duration and the tick interval are the configured request timeout.
            mWebShellTimer = new WebShellTimer(ConfigManager.INSTANCE.getRequestTimeOutInterval(), ConfigManager.INSTANCE.getRequestTimeOutInterval());
            mWebShellTimer.start();
        }
    }

    protected Boolean isShellLoaded(){
        return mShellLoaded;
    }

    public ISandbox getSandbox(){
        return mSandbox;
    }

    public String getShellUrl(){
        return mShellUrl;
    }

    public WebShellTimer getWebShellTimer(){
        return mWebShellTimer;
    }

    WebShellType getWebShellType(){
        return mWebShellType;
    }

    public HydratedWebView getWebView(){
        return mWebView;
    }

    public SparseArray<IJSMessageHandler> getmMessageHandlers(){
        return mMessageHandlers;
    }

    public void setSandbox(ISandbox sandbox){
        this.mSandbox = sandbox;
    }

    @Override
    public void handleWidgetUIElementAction(WidgetElement action, IErrorCallback errorCallback) {
        errorCallback.errorOccurred(new AppShellError("com.intuit.appshell.webshell", AppShellErrorCodes.WebShellErrorCode.UnSupportedOperation.getValue(),"No widget yet to send the UI element actions"));
    }

    //TODO:Update it to carry IPluginConfig instead of using event_data from handleShellEvent
    void onPluginsRegistered(String plugins){

        // register any embedded loggers
        try {
            // Parses the plugin event data with Gson and, for each plugin whose nested logging
            // appId is present, registers that appId as the destination alias of every widget id
            // the plugin lists. Nothing happens without a logging delegate, and any exception
            // during parsing or registration is caught and logged.
            if (plugins != null && !plugins.isEmpty()) {
                if (mSandbox != null && mSandbox.getDelegate(ILoggingDelegate.class) != null) {
                    Gson gson = new Gson();
                    EventData eventData = gson.fromJson(plugins, EventData.class);
                    if (eventData != null) {
                        List<PluginConfig> pluginConfigs = eventData.getPluginsConfig();
                        if(pluginConfigs != null) {
                            String alias;
                            for (PluginConfig pc : pluginConfigs) {
                                if (pc.getExtendedProperties() != null && pc.getExtendedProperties().getLoggingV2() != null && pc.getExtendedProperties().getLoggingV2().getOil() != null && pc.getExtendedProperties().getLoggingV2().getOil().getAppId() != null) {
                                    alias = pc.getExtendedProperties().getLoggingV2().getOil().getAppId();
                                    for (String widgetId : pc.getWidgets().keySet()) {
                                        Objects.requireNonNull(mSandbox.getDelegate(ILoggingDelegate.class)).registerWidgetDestinationAlias(widgetId, alias);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Logger.logError(TAG, "Sandbox is null");
                }
            }
        }catch (Exception e){
            Logger.logError(TAG, "Exception in parsing json for registered plugins:  " + e.fillInStackTrace());
        }


    }

    // session expired
    void handleSessionExpired(){
        // Asks the session to refresh; on success the shell is told through sessionDidRefresh on
        // the main thread, while a failure is only logged and nothing is sent to the shell.
        mWebSession.handleSessionExpired(new ICompletionCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // calling web shell to refresh session
                if (mWebView != null) {
                    Handler uiThread = new Handler(Looper.getMainLooper());
                    uiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy handleSessionExpired IntuitWebShell.sessionDidRefresh", new HashMap<>());
                            mWebView.evaluateJavascript("IntuitWebShell.sessionDidRefresh()", null);
                        }
                    });
                }
            }

            @Override
            public void onFailure(AppShellError appShellError) {
                UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy handleSessionExpired failed: " + appShellError, new HashMap<>());
                Logger.logError(TAG, appShellError.toString());
            }
        });
    }

    /**
     * Installs the bridge on demand under the same timeout timer and reports to the given
     * callback, or to the app when callback is null; it does not change mShellLoaded or the stored
     * load callback.
     */
    public void loadJsAfterAppPluginInUrlLoad(final ICompletionCallback callback) {
        startWebShellCheckEventTimer();
        MetricUtils.INSTANCE.startCustomerInteractionTimer("SetUpJavaScriptBridge");
        setupJavascriptBridge(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // Any bridge result cancels the timeout, so a late "true" cannot be followed by a
                // timer failure.
                cancelWebShellCheckEventTimer();
                Logger.logDebug(TAG, "load - setupBridge : " + s);
                Context context = ConfigManager.INSTANCE.getAppContext();
                if ("true".equals(s)) {
                    Logger.logDebug(TAG, "setupJavascriptBridge success");
                    MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("SetUpJavaScriptBridge", false, CIStatus.SUCCESS);
                    if (callback != null) {
                        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.info, "WebShellProxy loadJsAfterAppPluginInUrlLoad setupJavascriptBridge success", new HashMap<>());
                        callback.onSuccess(context.getString(R.string.setup_js_bridge_success));
                    }
                } else {
                    AppShellError shellError = new AppShellError("com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.WebShellLoadFailed.getValue(),
                            context.getString(R.string.setup_js_bridge_failed), context.getString(R.string.error_in_loading_bridge));
                    MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("SetUpJavaScriptBridge", false, CIStatus.FAILURE);
                    UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy loadJsAfterAppPluginInUrlLoad setupJavascriptBridge failed", new HashMap<>());
                    Logger.logDebug(TAG, " setupJavascriptBridge failed " + shellError.mDetailMessage);
                    //calling callback
                    if (callback != null) {
                        callback.onFailure(shellError);
                    } else {
                        //send the error notification to app layer
                        ErrorHandler.notify(shellError, ConfigManager.INSTANCE.getAppContext());
                    }
                }

            }
        });
    }

    /**
     * One-shot load timeout: onTick does nothing, and onFinish fails the load through
     * handleWebShellError, which fails the pending load callback or, if none is pending, notifies
     * the app.
     */
    private class WebShellTimer extends CountDownTimer {
        private WebShellTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {

            AppShellError error =
                    new AppShellError("com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.WebShellLoadFailed.getValue(), "");
            Context context = ConfigManager.INSTANCE.getAppContext();
            if (context != null) {
                // Without an application context, the timeout error keeps an empty message.
                error.mMessage = context.getString(R.string.web_shell_timeout);
            }
            handleWebShellError(error);
        }
    }


    /**
     * Acts on shell lifecycle events and errors; every event, including an unknown one, first
     * cancels the load timeout.
     */
    private class WebShellEventDelegate implements IShellEventDelegate {
        @Override
        public void handleShellEvent(String eventName, Map<String, Object> data, Map<String, Object> payload) {
            cancelWebShellCheckEventTimer();
            // "loaded" closes the core-load performance event, forwards any performance data and
            // plugin config, then applies plugin overrides before the load is completed.
            if ("loaded".equals(eventName)) {
                // end for webShellEventDidLoad
                WebShell.sPerfMonModuleInstance.end(PerfEventName.webShellCoreLoad,null);
                Logger.logDebug(TAG, "In WebShellProxy$handleEvent, webshell event : " + eventName);
                Logger.logDebug(TAG, eventName + " data: " + data);
                if (data != null && !data.isEmpty()) {
                    // expecting event_data json to looks like {"performance":[{"name":"webWidgetBundleDownload","duration":1182.289936,"startTime":20.642729,"entryType":"measure"},{"name":"webWidgetPreload","duration":99.339387,"startTime":21.237338,"entryType":"measure"},{"name":"webWidgetBundleLoad","duration":524.713268,"startTime":45.265923,"entryType":"measure"},{"name":"webWidgetBundleExecute","duration":10.781681,"startTime":76.262383,"entryType":"measure"},{"name":"webWidgetLoad","duration":752.677917,"startTime":121.776035,"entryType":"measure"},{"name":"widgetLoadEndToEnd","duration":1529.739014,"startTime":20.642729,"entryType":"measure"}],"count":10074.000000}
                    // for now this is just has widget perf data. Narrowing log to just that.
                    if(data.containsKey("eventData")) WebShell.sPerfMonModuleInstance.addWebPerformanceData(data.get("eventData").toString(), null);

                    //Event Data
                    if(data.containsKey("event_data")) onPluginsRegistered(Objects.requireNonNull(data.get("event_data")).toString());
                }

                overridePlugins(new IPromiseCallback() {
                    @Override
                    public void callback(Object o, AppShellError appShellError) {
                        if (appShellError == null) {
                            // With no widget marked loaded, the pending load succeeds; otherwise
                            // the stored widget is loaded again with its stored props and a null
                            // context, so the WebView keeps its current context.
                            if (!mIsWidgetLoaded) {
                                webShellLoaded();
                            } else {
                                // reload the previously loaded widget
                                loadWidget(mLoadedWidget, null, mInitialProps, new IWidgetCallback() {
                                    @Override
                                    public void onSuccess(IWidget widget) {
                                        Logger.logDebug(TAG, "Successfully reloaded widget: " + widget.getWidgetId());
                                    }

                                    @Override
                                    public void onFailure(AppShellError error) {
                                        Logger.logWarn(TAG, "Failed to reload widget: " + error);
                                        UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy Failed to reload widget: " + error, new HashMap<>());
                                    }
                                });
                            }
                        } else {
                            // An override failure becomes PluginOverrideFailed, keeping the
                            // original message, and then fails the load.
                            AppShellError error =
                                    new AppShellError("com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.PluginOverrideFailed.getValue(), appShellError.mMessage);
                            UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy overridePlugins failed " + appShellError, new HashMap<>());
                            handleWebShellError(error);
                        }

                    }
                });


            } else if ("ShellUILoaded".equals(eventName)) {
                // These informational events are only logged.
                Logger.logDebug(TAG, "In WebShellProxy$handleEvent, webshell event : " + eventName);
            } else if ("webShellCoreDownloaded".equals(eventName)) {
                Logger.logDebug(TAG, "In WebShellProxy$handleEvent, webshell event : " + eventName);

            } else if ("sessionExpired".equals(eventName)) {
                // Starts a session refresh; the shell is told through sessionDidRefresh if it
                // succeeds.
                handleSessionExpired();
                Logger.logError(TAG, "Received sessionExpired event from WebShell");

            } else if ("onReady".equals(eventName)) {
                Logger.logDebug(TAG, "In WebShellProxy$handleEvent, webshell event : " + eventName);

            } else {
                // Any other event name counts as a load failure, and its name and data go into the
                // error message.
                Context context = ConfigManager.INSTANCE.getAppContext();
                AppShellError error =
                        new AppShellError("com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.WebShellLoadFailed.getValue(),
                                context.getString(R.string.unknown_event, eventName, data));
                UtilsExtensionKt.logWithAppSandbox(mSandbox, TAG, LogLevelType.error, "WebShellProxy " + context.getString(R.string.unknown_event, eventName, data), new HashMap<>());
                handleWebShellError(error);
            }
        }

        @Override
        public void handleShellError(AppShellError error) {
            // Errors raised by the shell cancel the timeout and then fail the pending load or
            // notify the app.
            cancelWebShellCheckEventTimer();
            handleWebShellError(error);
        }
    }

}
