package com.intuit.uxfabric.web.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.callbacks.IErrorCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.utils.AppShell;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Enum.Feature;
import com.intuit.uxfabric.web.WebShell;
import com.intuit.uxfabric.web.interfaces.IUIDelegate;
import com.intuit.uxfabric.web.interfaces.callbacks.IPreloadWidgetListener;
import com.intuit.uxfabric.web.interfaces.callbacks.IPrepareToUnloadCallback;
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetReleaseCallback;
import com.intuit.uxfabric.web.interfaces.widget.IWidget;
import com.intuit.uxfabric.web.interfaces.widget.WidgetLoadInitialProperties;
import com.intuit.uxfabric.web.perfmon.PerfEventName;

import java.util.HashMap;
import java.util.Map;

/**
 * Widget proxy to add common logic like telemetry, headers populating and more.
 **/
public class WidgetProxy implements IWidget {
    IWidget mWidget;

    class DefaultErrorCallback implements IErrorCallback {
        @Override
        public void errorOccurred(final AppShellError error) {
        }
    }

    class DefaultCompletionCallback implements ICompletionCallback {
        @Override
        public void onSuccess(final Object result) {
        }

        @Override
        public void onFailure(final AppShellError error) {
        }
    }

    /**
     * Constructor
     *
     * @param widget
     */
    public WidgetProxy(IWidget widget) {
        // Rejecting null here lets every delegating method dereference mWidget without checks.
        if (widget == null) {
            throw new IllegalArgumentException("Cannot proxy a null IWidget");
        }
        mWidget = widget;
    }

    @Override
    public void initialize(Context context, ISandbox ISandbox) {
        //Start initialize
        WebShell.sPerfMonModuleInstance.start(PerfEventName.widgetLifeCycleInitialize, mWidget);
        // call the real widget method
        mWidget.initialize(context, ISandbox);
        //End initialize
        WebShell.sPerfMonModuleInstance.end(PerfEventName.widgetLifeCycleInitialize, mWidget);
    }

    @Override
    public void load(AppCompatActivity activity, WidgetLoadInitialProperties initialProperties, IUIDelegate delegate, ICompletionCallback onComplete) {

        // This starts the load measurement, fills in default properties and registers the delegate
        // with the sandbox, all before the real widget sees the call. The measurement ends from
        // the wrapped callback, not when load returns.
        LoadParams loadParams = getLoadWidgetParams(initialProperties, delegate, onComplete);

        // Calls the real widget
        mWidget.load(activity, loadParams.getInitialProperties(), delegate, loadParams.getCb());
    }

    /**
     *  This is additional API from {@link WidgetProxy#load(AppCompatActivity, WidgetLoadInitialProperties, IUIDelegate, ICompletionCallback)}
     *  For this API, you can pass a dynamic url to the web widget
     *
     * @param url           To load into Webview
     * @param urlAlias      alias for URL
     * @param activity
     * @param initialProperties
     * @param delegate
     * @param onComplete
     */
    public void load(String url, String urlAlias, AppCompatActivity activity, WidgetLoadInitialProperties initialProperties, IUIDelegate delegate, ICompletionCallback onComplete) {

        if (!AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL) || !(mWidget instanceof WebWidgetProxy)) {

            AppShellError error = new AppShellError("com.intuit.appshell.widget", AppShellErrorCodes.WidgetErrorCode.UnsupportedConfiguration.getValue(),
                    "Enablet SUPPORT_WEBVIEW_WITH_EMPTY_URL feature flag"
            );
            onComplete.onFailure(error);
            return;
        }

        LoadParams loadParams = getLoadWidgetParams(initialProperties, delegate, onComplete);

        // Only a WebWidgetProxy accepts a URL and alias. Any other widget receives no load call
        // from this method.
        if (mWidget instanceof WebWidgetProxy) {

            ((WebWidgetProxy)mWidget).load(
                    url, urlAlias, activity, loadParams.getInitialProperties(), delegate, loadParams.getCb()
            );
        }
    }

    @Override
    public void preload(IPreloadWidgetListener listener) {
        // getPreLoadCallBack runs before preload is invoked, so the preload measurement is already
        // started when the real widget begins.
        mWidget.preload(getPreLoadCallBack(listener));
    }

    /**
     * This is additional API from {@link WidgetProxy#preload(IPreloadWidgetListener)}
     *
     * @param url        Url to preload the widget
     * @param urlAlias   alias for URL
     * @param listener   Preload widget listener
     */
    public void preload(String url, String urlAlias, IPreloadWidgetListener listener) {
        if (!AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL) || !(mWidget instanceof WebWidgetProxy)) {

            AppShellError error = new AppShellError("com.intuit.appshell.widget", AppShellErrorCodes.WidgetErrorCode.UnsupportedConfiguration.getValue(),
                    "Enablet SUPPORT_WEBVIEW_WITH_EMPTY_URL feature flag"
            );
            listener.onWidgetPreloadError(error);
            return;
        }
        if (mWidget instanceof WebWidgetProxy){

            ((WebWidgetProxy)mWidget).preload(url, urlAlias, getPreLoadCallBack(listener));
        }
    }

    @Override
    public void prepareToUnload(IPrepareToUnloadCallback prepareToUnloadCallback) {
        //Start prepareToUnload
        WebShell.sPerfMonModuleInstance.start(PerfEventName.widgetLifeCyclePrepareToUnload, mWidget);
        // The measurement ends only when the widget calls canUnload on this wrapper. The caller's
        // callback runs first, so its handling time is included in the measurement.
        IPrepareToUnloadCallback newCallback = new IPrepareToUnloadCallback() {
            @Override
            public void canUnload(boolean shouldBlock, AppShellError error) {
                //Call the original callback if the caller registered one
                if (prepareToUnloadCallback != null) {
                    prepareToUnloadCallback.canUnload(shouldBlock, error);
                }
                //End prepareToUnload
                WebShell.sPerfMonModuleInstance.end(PerfEventName.widgetLifeCyclePrepareToUnload, mWidget);
            }
        };

        // call the real widget method
        mWidget.prepareToUnload(newCallback);
    }

    @Override
    public void unload(IErrorCallback errorCallback) {
        //Start unload
        WebShell.sPerfMonModuleInstance.start(PerfEventName.widgetLifeCycleUnload, mWidget);
        // The unload measurement ends only when the widget calls errorOccurred on this wrapper.
        IErrorCallback newCallback = new IErrorCallback() {
            @Override
            public void errorOccurred(AppShellError error) {
                //Call the original callback if the caller registered one
                if (errorCallback != null) {
                    errorCallback.errorOccurred(error);
                }
                //End unload
                WebShell.sPerfMonModuleInstance.end(PerfEventName.widgetLifeCycleUnload, mWidget);
            }
        };
        // call the real widget method
        mWidget.unload(newCallback);
    }

    @Override
    public void release(IWidgetReleaseCallback releaseCallback) {
        //Start release
        WebShell.sPerfMonModuleInstance.start(PerfEventName.widgetLifeCycleRelease, mWidget);
        // The release measurement ends on both success and failure, and always after the caller's
        // callback has run.
        IWidgetReleaseCallback newCallback = new IWidgetReleaseCallback() {
            @Override
            public void onSuccess() {
                //Call the original callback if the caller registered one
                if (releaseCallback != null) {
                    releaseCallback.onSuccess();
                }
                //End release
                WebShell.sPerfMonModuleInstance.end(PerfEventName.widgetLifeCycleRelease, mWidget);
            }

            @Override
            public void onFailure(AppShellError error) {
                //Call the original callback if the caller registered one
                if (releaseCallback != null) {
                    releaseCallback.onFailure(error);
                }
                //End release
                WebShell.sPerfMonModuleInstance.end(PerfEventName.widgetLifeCycleRelease, mWidget);
            }
        };

        // call the real widget method
        mWidget.release(newCallback);
    }

    /**
     * Forwards the JS load after the app plugin URL load to the web widget
     * @param onComplete completion callback
     */
    public void loadJsAfterAppPluginInUrlLoad(ICompletionCallback onComplete) {
        if (!AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL) || !(mWidget instanceof WebWidgetProxy)) {

            AppShellError error = new AppShellError("com.intuit.appshell.widget", AppShellErrorCodes.WidgetErrorCode.UnsupportedConfiguration.getValue(),
                    "Enablet SUPPORT_WEBVIEW_WITH_EMPTY_URL feature flag"
            );
            onComplete.onFailure(error);
            return;
        }
        if (mWidget instanceof WebWidgetProxy){

            ((WebWidgetProxy)mWidget).loadJsAfterAppPluginInUrlLoad(onComplete);
        }
    }

    /**
     * Invoke a javascript script from native to web
     * @param methodName invoke javascript method name
     * @param params transfer params from native to web
     */
    public void invokeJSExtension(String methodName, String params){
        // For widgets other than WebWidgetProxy this call is ignored without any error.
        if (mWidget instanceof WebWidgetProxy){
            ((WebWidgetProxy)mWidget).invokeJSExtension(methodName, params);
        }
    }

    @Override
    public ISandbox getSandbox() {
        return mWidget.getSandbox();
    }

    @Override
    public View getView() {
        return mWidget.getView();
    }

    @Override
    public String getWidgetId() {
        return mWidget.getWidgetId();
    }

    @Override
    public String getWidgetVersion() {
        return mWidget.getWidgetVersion();
    }

    @Override
    public Map<String, Object> getTrackingContext() {
        // Each call returns a new, empty, mutable map. The wrapped widget's tracking context is
        // not consulted.
        return new HashMap<>();
    }

    /**
     * Sets the supportNativeElements flag TRUE for loading widget properties if it is not already set
     * @param widgetLoadInitialProperties widgetLoadInitialProperties {@link WidgetLoadInitialProperties}
     */
    protected void prepareWidgetProperties(WidgetLoadInitialProperties widgetLoadInitialProperties) {

        // The key is only added when absent, so a caller that passes supportNativeElements = false
        // keeps it.
        if (!widgetLoadInitialProperties.containsKey("supportNativeElements")) {
            widgetLoadInitialProperties.put("supportNativeElements", true);
        }
    }

    /**
     * Caller Callback wrapper
     * @param caller IPreloadWidgetListener
     */
    private IPreloadWidgetListener getPreLoadCallBack(IPreloadWidgetListener caller){

        // Each call starts a new preload measurement keyed by mWidget. The returned listener ends
        // it on either outcome.
        WebShell.sPerfMonModuleInstance.start(PerfEventName.widgetLifeCyclePreload, mWidget);
        // Create new callback
        IPreloadWidgetListener preLoadCallback = new IPreloadWidgetListener() {
            @Override
            public void onWidgetPreloaded(IWidget widget) {
                // Call the original callback if the caller registered one
                if (caller != null) {
                    caller.onWidgetPreloaded(widget);
                }
                WebShell.sPerfMonModuleInstance.end(PerfEventName.widgetLifeCyclePreload, mWidget);

            }

            @Override
            public void onWidgetPreloadError(AppShellError error) {
                // Call the original callback if the caller registered one
                if (caller != null) {
                    caller.onWidgetPreloadError(error);
                }
                WebShell.sPerfMonModuleInstance.end(PerfEventName.widgetLifeCyclePreload, mWidget);
            }
        };
        return preLoadCallback;
    }

    /**
     * Init the Widget Load params from onComplete callback and widgetIntialProperties
     * @param initialProperties WidgetLoadInitialProperties
     * @param delegate IUIDelegate
     * @param onComplete ICompletionCallback
     * @return LoadParams
     */
    private LoadParams getLoadWidgetParams(WidgetLoadInitialProperties initialProperties, IUIDelegate delegate, ICompletionCallback onComplete) {
        //Start load
        WebShell.sPerfMonModuleInstance.start(PerfEventName.widgetLifeCycleLoad, mWidget);

        // Create new callback
        ICompletionCallback onCompleteCallback = new ICompletionCallback() {
            @Override
            public void onSuccess(Object result) {
                // Call the original callback if the caller registered one
                if (onComplete != null) {
                    // A null caller callback is allowed. The load measurement is still ended
                    // either way.
                    onComplete.onSuccess(result);
                }
                // End widget load
                WebShell.sPerfMonModuleInstance.end(PerfEventName.widgetLifeCycleLoad, mWidget);
            }

            @Override
            public void onFailure(AppShellError error) {
                // Call the original callback if the caller registered one
                if (onComplete != null) {
                    onComplete.onFailure(error);
                }
                // End widget load
                WebShell.sPerfMonModuleInstance.end(PerfEventName.widgetLifeCycleLoad, mWidget);
            }
        };

        // Reassigning the local parameter leaves the caller's reference untouched. The new object
        // is the one returned in LoadParams and passed to the widget.
        if (initialProperties == null) {
            //This is done only when the initialProperties is null so that properties can be set inside function
            initialProperties = new WidgetLoadInitialProperties();
        }
        // This is a hook where we add some common params
        prepareWidgetProperties(initialProperties);

        // The code below ensures that the delegate is added to the sandbox.
        if (this.getSandbox() != null && delegate != null) {
            // getSandbox delegates to the wrapped widget. Registration happens before the real
            // load, so the delegate can already be looked up while the widget loads. Without a
            // sandbox or a delegate, nothing is registered.
            this.getSandbox().registerDelegate(IUIDelegate.class, delegate);
        }
        return new LoadParams(initialProperties, onCompleteCallback);
    }

    /**
     *  Private Class For Load Params
     */
    private class LoadParams {

        private WidgetLoadInitialProperties initialProperties;
        private ICompletionCallback cb;

        /**
         * This holds the possibly replaced properties together with the wrapping callback, so both
         * load overloads pass the same pair to the widget.
         */
        public LoadParams(WidgetLoadInitialProperties initialProperties, ICompletionCallback cb) {
            this.initialProperties = initialProperties;
            this.cb = cb;
        }

        public ICompletionCallback getCb() {
            return cb;
        }

        public WidgetLoadInitialProperties getInitialProperties() {
            return initialProperties;
        }
    }
}
