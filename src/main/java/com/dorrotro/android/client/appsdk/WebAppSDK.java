/*
 * Bridges a WebView page and the FIDO SDK: this object is exposed to page script as NNLAppSdk, and
 * page calls start background tasks that parse the JSON request, fill the origin from the last
 * finished page and call IAppSDK or AppSDK2. Each task posts to the WebView's thread, stores the
 * callback name in the shared callbackName field and sets one of three LiveData values. The
 * observers registered by init(ActivityProxy, WebView, LifecycleOwner) then call that JavaScript
 * function with a status and a message. init must run before any page call, and onPageFinished
 * relies on the requestParams that init creates.
 */
package com.dorrotro.android.client.appsdk;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.dorrotro.android.client.appsdk.common.WebRequestParams;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.BaseTask;
import com.dorrotro.android.client.utils.JsonObjectAdapter;
import com.dorrotro.android.client.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class WebAppSDK {
    private final IAppSDK appSDK;
    private final AppSDK2 appSDK2;
    private WebView webView;
    private Context context = null;
    private String callbackName = null;
    private String injectedScript;
    /**
     * Raw MutableLiveData: initOperationResult and processV2Result carry JSON strings of
     * AppSDK2.ResponseData and processResult carries a FidoOut, matching the casts in the
     * observers.
     */
    private final MutableLiveData initOperationResult = new MutableLiveData();
    private final MutableLiveData processV2Result = new MutableLiveData();
    private final MutableLiveData processResult = new MutableLiveData();
    /**
     * Created by init(WebView) and given the page URL as origin on each onPageFinished; the tasks
     * read that origin.
     */
    private WebRequestParams requestParams = null;
    private Activity activity=null;
    private ActivityProxy activityProxy=null;

    public WebAppSDK(IAppSDK appSDK, AppSDK2 appSDK2) {
        this.appSDK = appSDK;
        this.appSDK2 = appSDK2;
    }

    /**
     * Turns a numeric status from script back into text by matching it against each constant's
     * ordinal, so 0 gives SUCCESS's message and an out-of-range code such as -1 gives FAILURE's
     * message; it needs the context that only the init methods set.
     */
    @JavascriptInterface
    public String getResultType(int code) {
        ResultType resultType = null;

        for (ResultType result : ResultType.values()) {
            if (result.ordinal() == code) {
                resultType = result;
                break;
            }
        }

        return (resultType != null ? resultType : ResultType.FAILURE).getMessage(context);
    }

    public void onPageFinished(WebView view, String url) {
        // Every finished page load replaces the origin, so requests read the URL of the latest
        // load.
        requestParams.setOrigin(url);

        // The script is read from the raw resource once and cached; if reading returns null,
        // nothing is injected and the read is tried again on the next page load.
        if (injectedScript == null)
            injectedScript = WebRequestParams.readRawFile(context, "injectedappsdk");

        if (injectedScript != null) {
            Logger.i("WebAppSDK", "onPageFinished (" + url + "): Inject injectedappsdk.js");
            view.evaluateJavascript(injectedScript, v -> {
            });
        }
    }

    @JavascriptInterface
    public void deleteSession() {
        // No callback is passed, so the outcome of the removal is not reported.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * @deprecated please use {@link #init(ActivityProxy, WebView, LifecycleOwner)} instead
     * @param activity activity
     * @param webView webView
     */
    @Deprecated
    public void init(Activity activity, WebView webView) {
        if (activity == null)
            throw new IllegalArgumentException();

        // The stored Activity is what the tasks hand to the request when no ActivityProxy has been
        // set.
        this.activity = activity;
        this.context = activity.getApplicationContext();
        init(webView);
    }

    /****** new FIDOUI APIs ********/

    @JavascriptInterface
    public void initOperation(String operation, String request, String callbackName) {
        // Either init variant sets activity or activityProxy; without one the call throws on the
        // calling thread before any task starts.
        if (this.activity == null && this.activityProxy == null)
            throw new IllegalArgumentException("Init not called");

        // Arguments travel as Object varargs and are read back by position in doInBackground, so
        // their order here must match that method.
        new initOperationTask(initOperationResult).execute(operation, request, callbackName);
    }

    @JavascriptInterface
    public void process(String fidoRequest, String callbackName) {
        if (this.activity == null && this.activityProxy == null)
            throw new IllegalArgumentException("Init not called");

        new processAsync(processResult).execute(fidoRequest, callbackName);
    }

    /**
     * The three-argument form routes to AppSDK2.process with options; the two-argument form above
     * uses the legacy IAppSDK path.
     */
    @JavascriptInterface
    public void process(String fidoRequest, String options, String callbackName) {
        if (this.activity == null && this.activityProxy == null)
            throw new IllegalArgumentException("Init not called");

        new processV2Async(processV2Result).execute(fidoRequest, options, callbackName);
    }

    public class initOperationTask extends BaseTask<Object> {
        private final MutableLiveData result;

        private initOperationTask(MutableLiveData result) {
            this.result = result;
        }

        @Override
        protected void doInBackground(Object... params) {
            // With no AppSDK2 the task does nothing and the page's callback is never invoked.
            if (WebAppSDK.this.appSDK2 != null) {
                final String operation = (String) params[0];
                final String request = (String) params[1];
                final String callbackName = (String)params[2];

                // operation must be the exact name of an AppSDK2.Operation constant; otherwise
                // valueOf throws and handleException only logs it.
                AppSDK2.Operation op = AppSDK2.Operation.valueOf(operation);
                Gson gson = JsonObjectAdapter.GsonBuilder().create();
                AppSDK2.RPData rpData = gson.fromJson(request, AppSDK2.RPData.class);

                //Add origin from the Web Page if not already set
                if (rpData.origin == null) {
                    // An origin supplied in the request JSON takes precedence over the page URL.
                    rpData.origin = WebAppSDK.this.requestParams.getOrigin();
                }

                // A registered ActivityProxy wins; otherwise the Activity from the deprecated init
                // is passed.
                if(activityProxy!=null){
                    rpData.setCallerActivityProxy(activityProxy);
                }
                else{
                    // compatibility mode
                    rpData.setCallerActivity(activity);
                }

                AppSDK2.ResponseData responseData = WebAppSDK.this.appSDK2.initOperation(op, rpData);
                final String response = gson.toJson(responseData);
                // LiveData.setValue must run on the main thread, so the callback name and result
                // are handed over through the WebView's message queue; callbackName is set first
                // so the observer builds the call with the name for this result.
                WebAppSDK.this.webView.post(() -> {
                    WebAppSDK.this.callbackName = callbackName;
                    result.setValue(response);
                });
            }
        }

        @Override
        protected void handleException(RuntimeException e, Object... params) {
            // An exception ends the task with a log line only; no JavaScript callback is made, so
            // the page gets no reply.
            Logger.e("WebAppSDK", e.getMessage());
        }
    }

    /****** legacy FIDOUI APIs ********/
    public class processAsync extends BaseTask<Object> {
        private final MutableLiveData result;

        private processAsync(MutableLiveData result) {
            this.result = result;
        }

        @Override
        protected void doInBackground(Object... params) {
            final String fidoRequest = (String) params[0];
            final String callbackName = (String) params[1];

            Gson gson = JsonObjectAdapter.GsonBuilder().create();
            // Deserialized from the page's JSON; the page URL then always replaces any origin it
            // carried, unlike the AppSDK2 paths, which keep a supplied origin.
            FidoIn fidoIn = gson.fromJson(fidoRequest, FidoIn.class);
            FidoOut fidoActionResult;

            //Add origin from the Web Page
            fidoIn.origin = WebAppSDK.this.requestParams.getOrigin();

            // A request without channelBindings gets a map whose four keys all map to null.
            if (fidoIn.channelBindings == null) {
                //Create empty channelBindings
                Map<String, String> cb = new HashMap<>();

                cb.put("serverEndPoint", null);
                cb.put("tlsServerCertificate", null);
                cb.put("cid_pubkey", null);
                cb.put("tlsUnique", null);

                fidoIn.channelBindings = cb;
            }
            // IAppSDK is initialized on every request; SUCCESS or ALREADY_INITIALIZED let the
            // request proceed, while any other result yields a FidoOut with status FAILURE and no
            // response, which the page receives as "FAILURE" and the text "null".
            ResultType appResult = WebAppSDK.this.appSDK.init(WebAppSDK.this.context);
            if(activityProxy!=null){
                fidoIn.setCallerActivityProxy(activityProxy);
            }
            else{
                // compatibility mode
                fidoIn.setCallerActivity(activity);
            }

            if ((appResult == ResultType.SUCCESS) || (appResult == ResultType.ALREADY_INITIALIZED)) {
                fidoActionResult = WebAppSDK.this.appSDK.process(fidoIn);
            } else {
                Logger.e("WebAppSDK", "Failed to initialize IAppSDK. Error " + appResult);
                fidoActionResult = new FidoOut();
                fidoActionResult.fidoStatus = ResultType.FAILURE;
            }

            WebAppSDK.this.webView.post(() -> {
                WebAppSDK.this.callbackName = callbackName;
                result.setValue(fidoActionResult);
            });
        }

        @Override
        protected void handleException(RuntimeException e, Object... params) {
            Logger.e("WebAppSDK", e.getMessage());
        }

    }

    public class processV2Async extends BaseTask<Object> {
        private final MutableLiveData result;

        private processV2Async(MutableLiveData result) {
            this.result = result;
        }

        @Override
        protected void doInBackground(Object... params) {
            // With no AppSDK2 nothing is sent back to the page.
            if (WebAppSDK.this.appSDK2 == null)
                return;

            final String request = (String) params[0];
            final String options = (String) params[1];
            final String callbackName = (String) params[2];

            Gson gson = JsonObjectAdapter.GsonBuilder().create();
            AppSDK2.RPData rpData = gson.fromJson(request, AppSDK2.RPData.class);

            //Add origin from the Web Page if not already set
            if (rpData.origin == null) {
                rpData.origin = WebAppSDK.this.requestParams.getOrigin();
            }

            if(activityProxy!=null){
                rpData.setCallerActivityProxy(activityProxy);
            }
            else{
                // compatibility mode
                rpData.setCallerActivity(activity);
            }


            // options is passed through exactly as received from script.
            AppSDK2.ResponseData responseData = WebAppSDK.this.appSDK2.process(rpData, options);
            final String response = gson.toJson(responseData);
            WebAppSDK.this.webView.post(() -> {
                WebAppSDK.this.callbackName = callbackName;
                result.setValue(response);
            });
        }

        @Override
        protected void handleException(RuntimeException e, Object... params) {
            Logger.e("WebAppSDK", e.getMessage());
        }
    }

    /**
     * Must be called before page script uses the bridge; it registers the three observers on
     * lifecycleOwner and then calls init(WebView), which exposes this object to script.
     */
    public void init(ActivityProxy activityProxy, WebView webView, LifecycleOwner lifecycleOwner) {
        if (activityProxy == null)
            throw new IllegalArgumentException();

        this.activityProxy = activityProxy;
        this.context = activityProxy.getApplicationContext();

        initOperationResult.observe(lifecycleOwner, (Observer<String>) operationResult -> {
            if (WebAppSDK.this.callbackName != null) {
                Gson gson = JsonObjectAdapter.GsonBuilder().create();
                AppSDK2.ResponseData responseData = gson.fromJson(operationResult, AppSDK2.ResponseData.class);
                // Newlines are removed and the message becomes a quoted string literal; with
                // callbackName cb, status ordinal 2 and message done, the page runs cb(2,"done").
                responseData.message = responseData.message.replace("\n", "");
                // encode the message as a JS string literal
                String escapedMessage = toJsString(responseData.message);
                String js = WebAppSDK.this.callbackName + "(" + responseData.status.ordinal() + "," + escapedMessage + ")";
                WebAppSDK.this.webView.evaluateJavascript(js, null);
            }
        });

        processV2Result.observe(lifecycleOwner, (Observer<String>) o -> {
            if (WebAppSDK.this.callbackName != null) {
                Gson gson = JsonObjectAdapter.GsonBuilder().create();
                AppSDK2.ResponseData fidoActionResult = gson.fromJson(o, AppSDK2.ResponseData.class);
                // A null message becomes an empty string here, so the call is built as
                // cb(status,"").
                if (fidoActionResult.message != null) {
                    fidoActionResult.message = fidoActionResult.message.replace("\n", "");
                } else {
                    fidoActionResult.message = "";
                }
                // encode the message as a JS string literal
                String escapedMessage = toJsString(fidoActionResult.message);
                String js = WebAppSDK.this.callbackName + "(" + fidoActionResult.status.ordinal() + "," + escapedMessage + ")";
                WebAppSDK.this.webView.evaluateJavascript(js, null);
            }
        });

        // The legacy callback receives both values as strings: fidoStatus becomes the ResultType's
        // name, as in cb("SUCCESS",...), and a null fidoResponse arrives as the text "null".
        processResult.observe(lifecycleOwner, (Observer<FidoOut>) fidoActionResult -> {
            if (WebAppSDK.this.callbackName != null) {
                String js = WebAppSDK.this.callbackName + "("
                        + toJsString(String.valueOf(fidoActionResult.fidoStatus)) + ","
                        + toJsString(String.valueOf(fidoActionResult.fidoResponse)) + ")";
                WebAppSDK.this.webView.evaluateJavascript(js, null);
            }
        });

        init(webView);
    }

    /**
     * Gson writes a String as a double-quoted literal with quotes, backslashes and control
     * characters escaped, which JavaScript parses as a string; a null value becomes the bare token
     * null.
     */
    private static String toJsString(String value) {
        return new Gson().toJson(value);
    }
    /****** Common FIDOUI APIs ********/

    private static void logCookieRemoval(Boolean res) {
        if (res) {
            Logger.d("Cookie", "All cookies removed");
        } else {
            Logger.w("Cookie", "Failed to remove cookies");
        }
    }

    public void init(WebView webView) {
        this.requestParams = new WebRequestParams();
        this.webView = webView;

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(this, "NNLAppSdk");
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // setAcceptCookie and setAcceptFileSchemeCookies act on the app-wide CookieManager, while
        // third-party cookies are enabled for this WebView only.
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        CookieManager.setAcceptFileSchemeCookies(true);
    }

}
