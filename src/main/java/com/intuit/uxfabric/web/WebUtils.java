/*
 * Static helpers for the web layer: running a hydration request, turning its response headers into
 * cookies and a base URL, storing those cookies in the WebView cookie store, describing the
 * embedded app as JSON, and checking status codes and JSON text. Hydration data flows from
 * doHydrationUsingURLConnection through NetworkEngineTask and getHydrationResponse to the caller's
 * callback, and the caller can then hand the response to saveCookies. The static enabledCategories
 * list is shared state: setEnabledCategories rebuilds it from a sandbox's delegates, and
 * getEmbeddedAppInfo and getEnabledCategories read it, so the set call must come first for the
 * output to reflect that sandbox.
 */
package com.intuit.uxfabric.web;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.intuit.uxfabric.action.interfaces.IActionDelegate;
import com.intuit.uxfabric.action.interfaces.IAppDataDelegate;
import com.intuit.uxfabric.action.interfaces.IHelpDelegate;
import com.intuit.uxfabric.action.interfaces.IWidgetEventDelegate;
import com.intuit.uxfabric.analytics.interfaces.IAnalyticsDelegate;
import com.intuit.uxfabric.context.interfaces.IContextDelegate;
import com.intuit.uxfabric.localpubsub.interfaces.ILocalPubSubDelegate;
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate;
import com.intuit.uxfabric.performance.interfaces.IPerformanceDelegate;
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.utils.config.ConfigManager;
import com.intuit.uxfabric.web.bridge.MessageCategory;
import com.intuit.uxfabric.web.extensionaction.ActionsHandled;
import com.intuit.uxfabric.web.extensionaction.BridgedExtensionActionManager;
import com.intuit.uxfabric.web.extensionaction.EmbeddedAppInfo;
import com.intuit.uxfabric.web.hydration.HydrationResponse;
import com.intuit.uxfabric.web.util.NetworkEngineTask;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebUtils {
    private static final String TAG = "WebUtils";
    /**
     * Rebuilt by setEnabledCategories and handed out by reference, so every reader sees the latest
     * rebuild.
     */
    private static final ArrayList<String> enabledCategories = new ArrayList<>();

    public static void doHydrationUsingURLConnection(String hydrationUrl, Map<String,String> queryParams, final ICompletionCallback<HydrationResponse> callback){
        try {
            // A malformed URL throws here and lands in the catch below, so the callback fails
            // before this method returns and no request starts.
            final URL url = new URL(hydrationUrl);
            new NetworkEngineTask(new ICompletionCallback<NetworkEngineTask.Result>() {
                @Override
                public void onSuccess(NetworkEngineTask.Result result) {
                    HydrationResponse hydrationResponse = getHydrationResponse(result);
                    // getHydrationResponse gives null when no Set-Cookie header came back, so a
                    // reply without cookies is reported as a failure even if the request itself
                    // succeeded.
                    if (null == hydrationResponse) {
                        callback.onFailure(new AppShellError(
                                "com.intuit.appshell.hydration",
                                AppShellErrorCodes.HydrationErrorCode.Internal.getValue(),
                                "No response from hydration service: " + url
                        ));
                    }
                    else {
                        callback.onSuccess(hydrationResponse);
                    }
                }

                @Override
                public void onFailure(AppShellError mCausedBy) {
                    // Wraps the network error as the cause of a hydration error, so callers see
                    // one error domain and can still reach the underlying failure.
                    AppShellError error = new AppShellError(
                            "com.intuit.appshell.hydration",
                            AppShellErrorCodes.HydrationErrorCode.Internal.getValue(),
                            "Failed to do hydration using url connection: " + hydrationUrl);
                    error.mCausedBy = mCausedBy;
                    callback.onFailure(error);
                }
            }, url).execute(queryParams);
        }
        catch (Exception e) {
            callback.onFailure(new AppShellError(
                    "com.intuit.appshell.hydration",
                    AppShellErrorCodes.HydrationErrorCode.Internal.getValue(),
                    "Exception occurred during hydration request: " + e.getMessage()));
        }
    }

    /**
     * Scans every header once, taking the first QBO-Base-Url value (when non-empty) as the base
     * URL and the whole Set-Cookie list as the cookies. Header names are compared ignoring case.
     * Returns null unless a Set-Cookie header was present.
     */
    private static HydrationResponse getHydrationResponse(NetworkEngineTask.Result result) {
        HydrationResponse hydrationResponse = new HydrationResponse();
        for (Map.Entry<String, List<String>> entry : result.mResponseHeaders.entrySet()) {
            Logger.logDebug("Response Headers", "Key : " + entry.getKey()
                    + " ,Value : " + entry.getValue());

            // Only the first value counts; an empty first value leaves baseUrl unset, which later
            // makes saveCookies skip storing.
            if ("QBO-Base-Url".equalsIgnoreCase(entry.getKey())) {
                if (entry.getValue().size() > 0) {
                    String baseUrl = entry.getValue().get(0);
                    if (!TextUtils.isEmpty(baseUrl)) {
                        hydrationResponse.baseUrl = baseUrl;
                    }
                }
            } else if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                hydrationResponse.cookies = entry.getValue();
            }
        }
        // We have to return an error if hydration did not return any cookies
        if (hydrationResponse.cookies == null) {
            return null;
        }

        // The response code is recorded only when cookies were found; the null branch above drops
        // it.
        hydrationResponse.responseCode = result.mResponseCode;
        return hydrationResponse;
    }

    /**
     * Writes each cookie against the hydration base URL. Nothing is stored when the response or
     * its base URL is null, but the cookie store is flushed in both cases.
     */
    public static void saveCookies(HydrationResponse hydrationResponse) {
        CookieManager cookieManager = getCookieManager();

        if (hydrationResponse != null && hydrationResponse.baseUrl != null) {
            for (String cookie : hydrationResponse.cookies) {
                cookieManager.setCookie(hydrationResponse.baseUrl, cookie);
            }
            Logger.logDebug(TAG, "onSuccess: Cookie string: " + hydrationResponse.cookies);
        } else {
            Logger.logError(TAG, "onFailure: Failed to save cookies and baseURL is null");
        }

        // Runs on both branches so the store is persisted whether or not cookies were just added.
        cookieManager.flush();
    }

    private static CookieManager getCookieManager() {
        return CookieManager.getInstance();
    }

    /**
     * Serializes the app's identity, its bridged actions, platform and OS release, environment, an
     * empty plugin list and the current enabled categories. The categories come from the last
     * setEnabledCategories call, or an empty list if it was never called.
     */
    public static String getEmbeddedAppInfo() {
        ConfigManager configManager = ConfigManager.INSTANCE;
        List<ActionsHandled> actionsHandled = BridgedExtensionActionManager.INSTANCE.getBridgedActions();
        List<String> plugins = new ArrayList<>();
        EmbeddedAppInfo embeddedAppInfo = new EmbeddedAppInfo(
                configManager.getAppID(),
                configManager.getAppName(),
                configManager.getAppVersion(),
                actionsHandled,
                "Android",
                Build.VERSION.RELEASE,
                configManager.getAppEnvironment().toString(),
                "9.0.2",
                plugins,
                enabledCategories
        );

        return new Gson().toJson(embeddedAppInfo);
    }

    /**
     * True for 400–499 and 500–599, both ranges inclusive. For example, 404 gives true, 409 gives
     * true and 503 gives true.
     */
    public static boolean isErrorCode(int code) {
        return isValueBetween(code, 499, 400) ||
                isValueBetween(code, 599, 500);
    }

    /**
     * Takes the upper bound before the lower one, so isErrorCode passes (code, 499, 400); swapping
     * the bounds would make the range empty, since no value is both at least 499 and at most 400.
     */
    private static boolean isValueBetween(int value, int upper, int lower) {
        return value >= lower && value <= upper;
    }

    public static String getJsonString(Object obj) {
        return new Gson().toJson(obj);
    }

    /**
     * Valid only when the text holds exactly one JSON value with nothing after it: "{\"a\":1}"
     * gives true, while an empty string, null or "{\"a\":1} 2" give false, through either a thrown
     * exception or the end-of-document check.
     */
    public static boolean isJSONValid(String jsonInString) {
        try {
            JsonReader reader = new JsonReader(new StringReader(jsonInString));
            new Gson().getAdapter(JsonElement.class).read(reader);
            // Reading one element alone would accept trailing content; this check rejects anything
            // left over.
            return reader.peek() == JsonToken.END_DOCUMENT;
        } catch (Exception ex) {
            return false;
        }
    }
    /**
     * Constant true, so callers depending on it always take the promise path.
     */
    public static boolean isPromiseSupportedByOS(){
        return true;
    }

   /**
    * Rebuilds the shared category list from the delegates the sandbox provides; each category is
    * added only when its delegate is present. For example, a sandbox with only an analytics
    * delegate and no bridged extension delegates yields analytics, promise, ui, webShellEvent.
    */
   public static void setEnabledCategories(ISandbox sandbox) {
       // A null sandbox returns before clearing, so the list from the previous call stays in
       // place.
       if (sandbox == null)
       {
           Logger.logError("SetEnabledCategories", " Sandbox is null");
           return;
       }
       // Clearing first keeps repeated calls from piling up duplicate names.
       enabledCategories.clear();
       if (sandbox.getDelegate(IActionDelegate.class) != null) {
           enabledCategories.add(MessageCategory.actions.name());
       }
       if (sandbox.getDelegate(IAnalyticsDelegate.class) != null) {
           enabledCategories.add(MessageCategory.analytics.name());
       }
       if (sandbox.getDelegate(IContextDelegate.class) != null) {
           enabledCategories.add(MessageCategory.context.name());
       }
       if (sandbox.getDelegate(IAppDataDelegate.class) != null) {
           enabledCategories.add(MessageCategory.data.name());
       }
       if (sandbox.getDelegate(IHelpDelegate.class) != null) {
           enabledCategories.add(MessageCategory.help.name());
       }
       if (sandbox.getDelegate(ILoggingDelegate.class) != null) {
           enabledCategories.add(MessageCategory.logging.name());
       }

       // These categories need no delegate and are always enabled.
       enabledCategories.add(MessageCategory.promise.name());
       enabledCategories.add(MessageCategory.ui.name());
       enabledCategories.add(MessageCategory.webShellEvent.name());

       if (sandbox.getDelegate(IWidgetEventDelegate.class) != null) {
           enabledCategories.add(MessageCategory.widgetEvent.name());
       }
       if (sandbox.getDelegate(IPerformanceDelegate.class) != null) {
           enabledCategories.add(MessageCategory.performance.name());
       }
       if (sandbox.getDelegate(ILocalPubSubDelegate.class) != null) {
           enabledCategories.add(MessageCategory.pubsub.name());
       }
       // Depends on the bridged extension delegates registered globally, not on the sandbox.
       if (!BridgedExtensionActionManager.INSTANCE.getListBridgedExtensionDelegate().isEmpty()) {
           enabledCategories.add(MessageCategory.extensionAction.name());
       }
    }
    /**
     * Returns the live list, not a copy; package-private, so only classes in this package can read
     * it this way.
     */
    static ArrayList<String> getEnabledCategories(){
        return enabledCategories;
    }
}
