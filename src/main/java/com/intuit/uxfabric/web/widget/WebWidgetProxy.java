/*
 * Wraps a web-based widget so a host can preload, load, unload and release it through one
 * WebSession, with a WidgetStateMachine deciding which lifecycle call is allowed from the current
 * state. Each lifecycle method starts a named customer-interaction timer, checks the target state
 * is reachable, moves into an in-progress state, and hands the sandbox to the session's
 * WebShellProxy before delegating the work to it. The asynchronous callback then moves to the
 * finished state where one exists, ends the timer, and reports to the caller's callback. The
 * WebView and proxy are always reached through the session, and the widget id and version come
 * from the descriptor, or from values passed to the overloads when the
 * SUPPORT_WEBVIEW_WITH_EMPTY_URL flag is on. Element taps and extension calls are forwarded to the
 * page by evaluating JavaScript in that WebView.
 */
package com.intuit.uxfabric.web.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.intuit.uxfabric.web.WebMetricUtils;
import com.intuit.uxfabric.web.WebShell;
import com.intuit.uxfabric.web.bridge.IPromiseCallback;
import com.intuit.uxfabric.web.bridge.MessageCategory;
import com.intuit.uxfabric.web.bridge.WebPromiseHelper;
import com.intuit.uxfabric.web.bridge.handlers.UIMessageHandler;
import com.intuit.uxfabric.web.hydration.WebSession;
import com.intuit.uxfabric.web.interfaces.IUIDelegate;
import com.intuit.uxfabric.web.interfaces.callbacks.IPreloadWidgetListener;
import com.intuit.uxfabric.web.interfaces.callbacks.IPrepareToUnloadCallback;
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetCallback;
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetReleaseCallback;
import com.intuit.uxfabric.web.interfaces.widget.IWidget;
import com.intuit.uxfabric.web.interfaces.widget.WidgetElement;
import com.intuit.uxfabric.web.interfaces.widget.WidgetLoadInitialProperties;
import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WebWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetDescriptor;
import com.intuit.uxfabric.web.util.UtilsExtensionKt;
import com.intuit.uxfabric.web.webshell.WebShellProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * A Widget implementation for Web based widgets.
 */
public class WebWidgetProxy implements IWidget, WidgetElement.WidgetElementActionDelegate {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private final String TAG = "WebWidget";

    /**
     * Source of the id and version when the override fields are not used; only WidgetDescriptor
     * and WebWidgetDescriptor are recognised, and any other type makes the getters return null.
     */
    private final IWidgetDescriptor mDescriptor;
    /**
     * Set only by initialize, so initialize must run before load with a non-null uiDelegate,
     * because load calls registerDelegate on it; it is also passed to the proxy before each
     * lifecycle call.
     */
    private ISandbox mSandbox;
    /**
     * Supplies both the WebShellProxy and the WebView; getView and getWebShellProxy dereference it
     * directly, so the lifecycle methods need a non-null session even though the constructor only
     * checks it for the metric names.
     */
    private final WebSession mWebSession;
    /**
     * Created in the constructor with the table from getValidTransitions and starting at
     * INITIALIZED; it is the only record of where this widget is in its lifecycle.
     */
    private final WidgetStateMachine stateMachine;

    /**
     * Metric dimensions built from the web config and hydration config; it keeps its empty default
     * when any of them is missing, and endPerformanceTimer attaches it to each published
     * performance timer.
     */
    private Map<String, String> infoMap = new HashMap<>();

    /**
     * Overrides for the descriptor's id and version, written by the load and preload overloads and
     * read only while the empty-URL feature flag is enabled.
     */
    private String widgetId = null;
    private String widgetVersion = null;
    /**
     * Last extension call built by invokeJSExtension; it is reset to null at the start of each
     * call so getJsString never returns a string from an earlier, rejected call.
     */
    private String jsString = null;

    public WebWidgetProxy(IWidgetDescriptor descriptor, WebSession webSession) {
        mDescriptor = descriptor;
        mWebSession = webSession;

        // All four lookups must be non-null before the names are read; if any is missing, infoMap
        // stays empty instead of throwing.
        if (mWebSession != null && mWebSession.getConfig() != null &&
            mWebSession.getConfig().getWebConfig() != null && mWebSession.getHydrationConfig() != null) {
            infoMap = WebMetricUtils.INSTANCE.getWebConfigAndHydrationNames(mWebSession.getConfig().getWebConfig(), mWebSession.getHydrationConfig());
        }
        // INITIALIZED only leads to PRELOADING, LOADING or RELEASING in the table, so the first
        // lifecycle call has to be one of preload, load or release.
        stateMachine = new WidgetStateMachine(getValidTransitions(), WidgetStateMachine.WidgetState.INITIALIZED);
    }

    /**
     * Every state error from this class uses the same domain string and differs only by the
     * numeric value of its WidgetErrorCode.
     */
    private AppShellError createWidgetError(AppShellErrorCodes.WidgetErrorCode errorCode, String message) {
        return new AppShellError("com.intuit.appshell.widget", errorCode.getValue(), message);
    }

    /* Loads the given widget within the given activity. */
    @Override
    public void load(final AppCompatActivity activity,
                     WidgetLoadInitialProperties initialProps,
                     final IUIDelegate uiDelegate,
                     final ICompletionCallback callback) {
        // Each return path below ends this timer exactly once, with SUCCESS or FAILURE, including
        // the early exits for an already-loaded widget or an invalid state.
        MetricUtils.INSTANCE.startCustomerInteractionTimer("WebWidgetLoad");
        Logger.logDebug(TAG, "load : called");

        if (stateMachine != null) {
            // A second load of a loaded widget reloads nothing: the WebView is detached from its
            // current parent so the caller can attach it again, and the same view is reported as
            // success.
            if (stateMachine.getCurrentState() == WidgetStateMachine.WidgetState.LOADED) {
                removeFromParentView();
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetLoad", false, CIStatus.SUCCESS);
                callback.onSuccess(getView());
                return;
            }

            // LOADING is reachable only from INITIALIZED, PRELOADING, PRELOADED, UNLOADING and
            // UNLOADED; for example a load while a load is still running fails here, since LOADING
            // to LOADING is not in the table.
            if (!stateMachine.canTransition(WidgetStateMachine.WidgetState.LOADING)) {
                AppShellError loadError = createWidgetError(AppShellErrorCodes.WidgetErrorCode.InvalidState,
                        "Attempting to transition to LOADING from an invalid state: " + stateMachine.getCurrentStateName());
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetLoad", false, CIStatus.FAILURE);
                callback.onFailure(loadError);
                return;
            }
            // The state moves before the asynchronous work starts, so a further load arriving
            // before the proxy answers is rejected by the check above.
            stateMachine.transitionToState(WidgetStateMachine.WidgetState.LOADING);
        }
        // Routes bridge messages of the ui category to a handler bound to this widget; this is
        // registered on each load call, and preload does not register it.
        getWebShellProxy().registerMessageHandler(MessageCategory.ui, new UIMessageHandler(this));

        // The delegate is optional; when given it is stored in the sandbox under the IUIDelegate
        // class key so sandbox users can look it up by interface.
        if (uiDelegate != null) {
            mSandbox.registerDelegate(IUIDelegate.class, uiDelegate);
        }

        // The proxy belongs to the session, so each lifecycle method sets the sandbox on it again
        // before calling into it.
        getWebShellProxy().setSandbox(mSandbox);

        // The proxy receives this widget, the activity and the initial props, and reports back
        // through the callback below.
        getWebShellProxy().loadWidget(this, activity, initialProps, new IWidgetCallback() {
            @Override
            public void onSuccess(final IWidget widget) {
                if (stateMachine != null) {
                    // The code treats a null return as an accepted LOADING to LOADED move; if
                    // release or unload ran meanwhile, the move is not in the table and an error
                    // comes back.
                    AppShellError loadError = stateMachine.transitionToState(WidgetStateMachine.WidgetState.LOADED);

                    String widgetIdVersionString = getWidgetId() + "@";

                    if (getWidgetVersion() != null && !(getWidgetVersion().length() <= 0)) {
                        widgetIdVersionString += getWidgetVersion();
                    }

                    if (loadError == null) {
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetLoad", false, CIStatus.SUCCESS);
                        // A null error here means only the infoMap dimensions are published with
                        // this timer.
                        endPerformanceTimer("CreateAndLoadWidget", widgetIdVersionString, loadError);
                        // The view reported is taken from the widget the proxy passed back, not
                        // from this object's getView.
                        callback.onSuccess(widget.getView());
                    } else  {
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetLoad", false, CIStatus.FAILURE);
                        callback.onFailure(stateMachine.transitionToState(WidgetStateMachine.WidgetState.LOADED));
                    }
                } else {
                    AppShellError error = createWidgetError(AppShellErrorCodes.WidgetErrorCode.MissingStateMachine,
                            "No state machine found");
                    MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetLoad", false, CIStatus.FAILURE);
                    callback.onFailure(error);
                }
            }

            @Override
            public void onFailure(AppShellError error) {
                // No state change on failure, so the widget stays in LOADING, from which unload or
                // release are allowed but another load is not.
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetLoad", false, CIStatus.FAILURE);
                callback.onFailure(error);
            }
        });
    }

    /**
     * Loads the given widget within the given activity.
     * @param widgetId The id of the widget
     * @param widgetVersion The version of the widget
     * @param activity The activity requesting the widget
     * @param initialProps initial props for the widget
     */
    public void load(String widgetId, String widgetVersion, AppCompatActivity activity, WidgetLoadInitialProperties initialProps, IUIDelegate uiDelegate, ICompletionCallback callback) {
        // Stores the id and version overrides before the lifecycle load; they only take effect in
        // getWidgetId and getWidgetVersion while the empty-URL flag is on.
        this.widgetId = widgetId;
        this.widgetVersion = widgetVersion;
        load(activity, initialProps, uiDelegate, callback);
    }

    @Override
    public void preload(final IPreloadWidgetListener preloadWidgetListener) {
        // Same timer pattern as load: each exit path below ends this timer once.
        MetricUtils.INSTANCE.startCustomerInteractionTimer("WebWidgetPreLoad");
        Logger.logDebug(TAG, "preload : called");

        if (stateMachine != null) {
            // PRELOADING is reachable only from INITIALIZED, UNLOADING and UNLOADED; for example
            // preloading a loaded widget or preloading twice in a row fails here.
            if (!stateMachine.canTransition(WidgetStateMachine.WidgetState.PRELOADING)) {
                final AppShellError error = createWidgetError(AppShellErrorCodes.WidgetErrorCode.InvalidState,
                        "Attempting to transition to PRELOADING from an invalid state: " + stateMachine.getCurrentStateName());
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetPreLoad", false, CIStatus.FAILURE);
                preloadWidgetListener.onWidgetPreloadError(error);
                return;
            }

            stateMachine.transitionToState(WidgetStateMachine.WidgetState.PRELOADING);
        }

        // Unlike load, preload registers no UI message handler or delegate; only the sandbox is
        // passed on.
        getWebShellProxy().setSandbox(mSandbox);

        getWebShellProxy().preloadWidget(this, new IWidgetCallback() {
            @Override
            public void onSuccess(final IWidget widget) {
                // If a load started while preloading, the state is LOADING and LOADING to
                // PRELOADED is not in the table, so the preload reports an error instead of
                // overriding the load.
                if (stateMachine.transitionToState(WidgetStateMachine.WidgetState.PRELOADED) == null) {
                    MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetPreLoad", false, CIStatus.SUCCESS);
                    preloadWidgetListener.onWidgetPreloaded(widget);
                } else {
                    MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetPreLoad", false, CIStatus.FAILURE);
                    preloadWidgetListener.onWidgetPreloadError(stateMachine.transitionToState(WidgetStateMachine.WidgetState.PRELOADED));
                }
            }

            @Override
            public void onFailure(AppShellError error) {
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetPreLoad", false, CIStatus.FAILURE);
                preloadWidgetListener.onWidgetPreloadError(error);
            }
        });
    }

    /**
     * Preloads the given widget and calls back when done.
     * @param widgetId The id of the widget
     * @param widgetVersion The version of the widget
     * @param preloadWidgetListener The callback to call when preload is complete
     */
    public void preload(String widgetId, String widgetVersion, final IPreloadWidgetListener preloadWidgetListener) {
        // Same override handling as the load overload, applied before the lifecycle preload.
        this.widgetId = widgetId;
        this.widgetVersion = widgetVersion;
        preload(preloadWidgetListener);
    }

    /**
     * Loads the JS after the URL is set. Requires the
     * SUPPORT_WEBVIEW_WITH_EMPTY_URL feature flag.
     * @param callback
     */
    public void loadJsAfterAppPluginInUrlLoad(ICompletionCallback callback) {
        // Without the flag it fails with UnsupportedConfiguration and never reaches the proxy; the
        // state machine is neither checked nor changed here.
        if(!AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL)) {
            callback.onFailure(new AppShellError("com.intuit.appshell.widget",
                    AppShellErrorCodes.WidgetErrorCode.UnsupportedConfiguration.getValue(), "Enablet SUPPORT_WEBVIEW_WITH_EMPTY_URL feature flag"));
            return;
        }
        getWebShellProxy().loadJsAfterAppPluginInUrlLoad(callback);
    }

    /**
     * Prepare the widget to be unloaded.
     *
     * @param canUnloadCallback
     */
    @Override
    public void prepareToUnload(final IPrepareToUnloadCallback canUnloadCallback) {
        // This method only checks that UNLOADING is reachable and does not move the state; per the
        // table that holds only in LOADING or LOADED.
        MetricUtils.INSTANCE.startCustomerInteractionTimer("WebWidgetPrepareToUnload");
        Logger.logDebug(TAG, "prepareToUnload : called");

        if (stateMachine != null && !stateMachine.canTransition(WidgetStateMachine.WidgetState.UNLOADING)) {
            AppShellError error = createWidgetError(AppShellErrorCodes.WidgetErrorCode.InvalidState,
                    "Cannot prepare to unload widget. Wrong state.");
            MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetPrepareToUnload", false, CIStatus.FAILURE);
            canUnloadCallback.canUnload(false, error);
            return;
        }

        getWebShellProxy().setSandbox(mSandbox);

        // The page is asked asynchronously whether it can unload, and the answer is a promise
        // result evaluated in this widget's WebView.
        WebPromiseHelper.evaluateJavaScriptPromise("IntuitWebShell.readyToUnloadWidget()", getView(), new IPromiseCallback() {
            @Override
            public void callback(Object data, AppShellError error) {
                // The result is cast to String and parsed with Boolean.valueOf, so only "true", in
                // any case, allows unloading; "false", "1" or "yes" all give false.
                if (data != null) {
                    Boolean resultData = Boolean.valueOf((String) data);

                    if (resultData) {
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetPrepareToUnload", false, CIStatus.SUCCESS);
                        canUnloadCallback.canUnload(true, null);
                    } else {
                        MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetPrepareToUnload", false, CIStatus.FAILURE);
                        // A false answer is reported together with whatever error the promise
                        // returned, which may be null.
                        canUnloadCallback.canUnload(false, error);
                    }
                } else {
                    MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetPrepareToUnload", false, CIStatus.FAILURE);
                    canUnloadCallback.canUnload(false, error);
                }
            }
        });
    }

    /**
     * Initiates the process of unloading the widget content.
     */
    @Override
    public void unload(final IErrorCallback callback) {
        // Same timer pattern; the widget id in the log comes from getWidgetId and can be null.
        MetricUtils.INSTANCE.startCustomerInteractionTimer("WebWidgetUnload");

        Logger.logDebug(TAG, "unload : called for " + getWidgetId() + " widget");

        if (stateMachine != null) {
            // UNLOADING is reachable only from LOADING or LOADED, so unloading a widget that was
            // only preloaded fails here.
            if (!stateMachine.canTransition(WidgetStateMachine.WidgetState.UNLOADING)) {
                final AppShellError error = createWidgetError(AppShellErrorCodes.WidgetErrorCode.InvalidState,
                        "Attempting to transition to UNLOADING from an invalid state: " + stateMachine.getCurrentStateName());

                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetUnload", false, CIStatus.FAILURE);
                callback.errorOccurred(error);
                return;
            }

            stateMachine.transitionToState(WidgetStateMachine.WidgetState.UNLOADING);
        }

        getWebShellProxy().setSandbox(mSandbox);

        // The proxy performs the page-side unload; completion and failure both come back through
        // this callback.
        getWebShellProxy().unloadWidget(new ICompletionCallback<Object>() {
            @Override
            public void onSuccess(Object payload) {
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetUnload", false, CIStatus.SUCCESS);
                // Success is signalled as errorOccurred(null), and UNLOADED is set only after the
                // callback returns, so code run inside the callback still sees UNLOADING; a load
                // started there uses the UNLOADING to LOADING entry.
                callback.errorOccurred(null);

                if (stateMachine != null) {
                    stateMachine.transitionToState(WidgetStateMachine.WidgetState.UNLOADED);
                }
            }

            @Override
            public void onFailure(AppShellError error) {
                // On failure the state stays UNLOADING, from which load, preload and release all
                // remain allowed.
                if (callback != null) {
                    MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetUnload", false, CIStatus.FAILURE);
                    callback.errorOccurred(error);
                }
            }
        });
    }

    /**
     * Releases this Widget when it is no longer needed for the application.
     * In this flow, we will release the WebSession corresponding to this widget
     * and perform the required cleanup.
     */
    @Override
    public void release(final IWidgetReleaseCallback callback) {
        // Same timer pattern; SUCCESS is recorded only after the posted cleanup below has run.
        MetricUtils.INSTANCE.startCustomerInteractionTimer("WebWidgetRelease");

        Logger.logDebug(TAG, "release: Releasing WebSession for " + getWidgetId() + " widget.");

        if (stateMachine != null) {
            // RELEASING is reachable from every state except RELEASING and RELEASED, so a second
            // release fails here.
            if (!stateMachine.canTransition(WidgetStateMachine.WidgetState.RELEASING)) {
                final AppShellError error = createWidgetError(AppShellErrorCodes.WidgetErrorCode.InvalidState,
                        "Attempting to transition to RELEASING from an invalid state: " + stateMachine.getCurrentStateName());
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetRelease",false, CIStatus.FAILURE);
                callback.onFailure(error);
                return;
            }

            stateMachine.transitionToState(WidgetStateMachine.WidgetState.RELEASING);
        }

        getWebShellProxy().setSandbox(mSandbox);
        // releaseWidget takes no callback; the remaining cleanup is queued right after it.
        getWebShellProxy().releaseWidget();

        // Detaching the view and releasing the session run on the main looper; post always queues
        // the work, so the callback fires asynchronously even when release is called on the main
        // thread.
        Handler uiThreadHandler = new Handler(Looper.getMainLooper());

        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The WebView is detached while the session still exists, because getView reaches
                // it through that session.
                removeFromParentView();
                WebShell.getInstance().releaseWebSession(mWebSession);
                Logger.logDebug(TAG, "Released WebSession for widget: " + getWidgetId());
                // RELEASED has no outgoing entry in the table, so every lifecycle call after this
                // one fails with InvalidState.
                stateMachine.transitionToState(WidgetStateMachine.WidgetState.RELEASED);
                MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("WebWidgetRelease", false, CIStatus.SUCCESS);
                callback.onSuccess();
            }
        });
    }

    /**
     * This is the action handler for the case where an element defined
     * is invoked on the app shell side (say, tapped on the UI)
     */
    @Override
    public void handleWidgetUIElementAction(WidgetElement widgetElement, final IErrorCallback callback) {

        // With no WebView the method logs and returns without invoking the callback.
        if (getView() == null) {
            Logger.logError(TAG, "actionInvoked: WebView null");
            return;
        }

        // For a widget "pay" and element "save" the payload is
        // {"name":"elementInvoked","data":{"widgetId":"pay","elementId":"save"}}.
        JSONObject payload = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("widgetId", getWidgetId());
            data.put("elementId", widgetElement.id);
            payload.put("name", "elementInvoked");
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JSON text is a valid JavaScript expression, so the payload is passed to the page
        // function as an object literal.
        String jsToInvoke = "IntuitWebShell.handleWidgetUIElementAction(" + payload.toString() + ")";

        Logger.logDebug(TAG, "actionInvoked: " + jsToInvoke);

        getWebShellProxy().setSandbox(mSandbox);

        WebPromiseHelper.evaluateJavaScriptPromise(jsToInvoke, getView(), new IPromiseCallback() {
            @Override
            public void callback(Object data, AppShellError error) {
                // Both outcomes use errorOccurred: the promise error on failure, null on success.
                if (error != null) {
                    Logger.logError(TAG, "actionInvoked: evaluateJavaScriptPromise failed" + error.toString());
                    callback.errorOccurred(error);
                    return;
                }

                Logger.logDebug(TAG, "actionInvoked: evaluateJavaScriptPromise success");
                callback.errorOccurred(null);
            }
        });
    }

    @Override
    public WebView getView() {
        // Reached through the session each time with no null checks, so the session and its proxy
        // must exist.
        return mWebSession.getWebShellProxy().getWebView();
    }

    @Override
    public String getWidgetId() {
        // With the flag on, a non-null override wins; if it is null the error is logged and the
        // descriptor is used instead, so the flag alone never yields null.
        if(AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL)) {
            if(widgetId != null)
                return widgetId;
            else
                Logger.logError(TAG," widgetId should not be null or empty");
        }
        // The id is read from whichever of the two descriptor types is present; any other type
        // yields null.
        if (mDescriptor instanceof WidgetDescriptor) {
            return ((WidgetDescriptor) mDescriptor).id;
        } else if (mDescriptor instanceof WebWidgetDescriptor) {
            return ((WebWidgetDescriptor) mDescriptor).id;
        }

        return null;
    }

    @Override
    public String getWidgetVersion() {
        // Same order of checks as getWidgetId: override first while the flag is on, then the
        // descriptor, else null.
        if(AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL)) {
            if(widgetVersion != null)
                return widgetVersion;
            else
                Logger.logError(TAG," widgetVersion should not be null or empty");
        }
        if (mDescriptor instanceof WidgetDescriptor) {
            return ((WidgetDescriptor) mDescriptor).version;
        } else if (mDescriptor instanceof WebWidgetDescriptor) {
            return ((WebWidgetDescriptor) mDescriptor).version;
        }

        return null;
    }

    @Override
    public Map<String, Object> getTrackingContext() {
        // Returns a new empty map on each call, so changes a caller makes to it are not kept.
        return new HashMap<String, Object>();
    }

    @Override
    public void initialize(Context context, ISandbox sandbox) {
        // Only the sandbox is stored; the context is not kept.
        this.mSandbox = sandbox;
    }

    /**
     * Invoke the Javascript via widget
     * @param path - the Json object path
     * @param jsArray - Json array in string format
     */
    public void invokeJSExtension(String path, String jsArray) {

        jsString = null;
        // TextUtils.isEmpty treats null and "" alike, so both are rejected before any string is
        // built.
        if (TextUtils.isEmpty(jsArray)) {
            Logger.logError(TAG, "invokeJSExtension jsArray should not be null or empty");
            return;
        }

        // path is inserted as a member path and jsArray as the argument text; for path "a.b" and
        // jsArray "[1,2]" the call is extensions.a.b([1,2]), a single array argument.
        jsString = "IntuitWebShell.extensions." + path + "(" + jsArray + ")";
        Logger.logInfo(TAG," invokeJSExtension jsString: " + jsString);

        if (jsString != null) {
            Logger.logInfo(TAG, " invokeJSExtension evaluateJavascript");
            // The result is discarded because no value callback is given; as with any WebView
            // call, this must run on the main thread.
            getView().evaluateJavascript(jsString, null);
        } else{
            Logger.logError(TAG," invokeJSExtension not executed");
        }

    }

    /**
     * Check if the payload has valid JSON
     * @param json
     * @return true if the json is valid
     */
    private boolean isJSONValid(Object json) {
        try {
            new JSONObject(json.toString());
        } catch (Exception JSONException) {
            try {
                new JSONArray(json.toString());
            } catch (Exception JSONException2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only a parent that is a ViewGroup is detached from; a WebView with no parent is left as it
     * is.
     */
    private void removeFromParentView() {
        if (getView() != null && getView().getParent() instanceof ViewGroup) {
            ((ViewGroup) getView().getParent()).removeView(getView());
        }
    }

    /**
     * Each entry allows one from-to pair; any pair missing here makes canTransition false and the
     * lifecycle methods fail with InvalidState.
     */
    private HashSet<WidgetStateMachine.Transition> getValidTransitions() {
        HashSet<WidgetStateMachine.Transition> validTransitions = new HashSet<>();
        // Preload entries: from a fresh widget or after an unload, then PRELOADING to PRELOADED.
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.INITIALIZED, WidgetStateMachine.WidgetState.PRELOADING));
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.UNLOADING, WidgetStateMachine.WidgetState.PRELOADING)); /* Preload after unload */
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.UNLOADED, WidgetStateMachine.WidgetState.PRELOADING)); /* Preload after unload */
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.PRELOADING, WidgetStateMachine.WidgetState.PRELOADED));

        // Load entries: a load may start fresh, during or after a preload, or after an unload.
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.INITIALIZED, WidgetStateMachine.WidgetState.LOADING)); /* Load without preload */
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.PRELOADING, WidgetStateMachine.WidgetState.LOADING)); /* Load preload */
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.PRELOADED, WidgetStateMachine.WidgetState.LOADING)); /* Load preload */
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.UNLOADING, WidgetStateMachine.WidgetState.LOADING)); /* Load after unload */
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.UNLOADED, WidgetStateMachine.WidgetState.LOADING)); /* Load after unload */
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.LOADING, WidgetStateMachine.WidgetState.LOADED));

        // Unload entries: only LOADING or LOADED can start an unload, and only UNLOADING can
        // finish one.
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.LOADING, WidgetStateMachine.WidgetState.UNLOADING)); /* Unload before load finishes */
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.LOADED, WidgetStateMachine.WidgetState.UNLOADING));
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.UNLOADING, WidgetStateMachine.WidgetState.UNLOADED));

        // Release is allowed from every state up to UNLOADED; RELEASED has no outgoing entry,
        // which makes it final.
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.INITIALIZED, WidgetStateMachine.WidgetState.RELEASING));
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.PRELOADING, WidgetStateMachine.WidgetState.RELEASING));
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.PRELOADED, WidgetStateMachine.WidgetState.RELEASING));
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.LOADING, WidgetStateMachine.WidgetState.RELEASING));
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.LOADED, WidgetStateMachine.WidgetState.RELEASING));
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.UNLOADING, WidgetStateMachine.WidgetState.RELEASING));
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.UNLOADED, WidgetStateMachine.WidgetState.RELEASING));
        validTransitions.add(new WidgetStateMachine.Transition(WidgetStateMachine.WidgetState.RELEASING, WidgetStateMachine.WidgetState.RELEASED));
        return validTransitions;
    }

    /**
     * Shared accessor used before each proxy call; it reaches the proxy through the session with
     * no null check.
     */
    private WebShellProxy getWebShellProxy() {
        return mWebSession.getWebShellProxy();
    }

    private void startPerformanceTimer(String name, Object payload) {
        MetricUtils.INSTANCE.startPerformanceTimer(UtilsExtensionKt.createEvent(name, payload));
    }

    /**
     * infoMap is shared across timers, so it is copied before the error fields are added; writing
     * into it directly would leave those fields on every later timer.
     */
    private void endPerformanceTimer(String name, Object payload, AppShellError error) {
        Map<String, String> midRelease = infoMap;

        if (error != null) {
            midRelease = new HashMap<>(infoMap);
            midRelease.putAll(error.toMap());
        }

        MetricUtils.INSTANCE.endPerformanceTimerWithPublishAndLog(UtilsExtensionKt.createEvent(name, payload), midRelease);
    }

    /**
     * Package-private, so only classes in this package can read the last extension string.
     */
    String getJsString() {
        return jsString;
    }

    @Override
    public ISandbox getSandbox() {
        return mSandbox;
    }

    /**
     * Package-private access to the live state machine, not a copy, so callers in this package can
     * read or change the widget's state.
     */
    WidgetStateMachine getStateMachine() {
        return stateMachine;
    }
}
