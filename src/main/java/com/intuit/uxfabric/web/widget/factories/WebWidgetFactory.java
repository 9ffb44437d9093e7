/*
 * Creates a web-backed widget asynchronously. The descriptor is validated first, then a web
 * session is requested from the session manager. The session is wrapped in a WebWidgetProxy, which
 * is initialized with the sandbox before being handed to the caller. Validation rejects a null
 * descriptor, or a WidgetDescriptor or WebWidgetDescriptor whose platformConfiguration is null,
 * with InvalidDescriptor and never touches the session manager. Failures reported by the session
 * manager and null sessions both end in widgetCallback.onFailure.
 */
package com.intuit.uxfabric.web.widget.factories;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.web.hydration.WebSession;
import com.intuit.uxfabric.web.hydration.WebSessionManager;
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetCallback;
import com.intuit.uxfabric.web.interfaces.widget.IWidget;
import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WebWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetDescriptor;
import com.intuit.uxfabric.web.widget.WebWidgetProxy;

public class WebWidgetFactory {
    private static final String TAG = "WebWidgetFactory";

    /**
     * Results arrive through widgetCallback. For an invalid descriptor they arrive synchronously;
     * otherwise they arrive whenever the session manager invokes the completion callback.
     */
    public static void createWidgetFromSpec(IWidgetDescriptor widgetDescriptor,
                                            WebSessionManager webSessionManager,
                                            ISandbox sandbox,
                                            final IWidgetCallback widgetCallback)
    {
        // Check if descriptor is null
        boolean isDescriptorNull = widgetDescriptor == null;

        // Check if descriptor is type WidgetDescriptor and the web section is null
        boolean isWidgetDescriptorWithNullWeb = widgetDescriptor instanceof WidgetDescriptor &&    // Check type WidgetDescriptor
                ((WidgetDescriptor) widgetDescriptor).platformConfiguration == null;                // Check web section is null

        // Check if descriptor is type WebWidgetDescriptor and the web section is null
        boolean isWebWidgetDescriptorWithNullWeb = widgetDescriptor instanceof WebWidgetDescriptor &&
                ((WebWidgetDescriptor) widgetDescriptor).platformConfiguration == null;

        // Return early if WidgetDescriptor is invalid
        if (isDescriptorNull || isWidgetDescriptorWithNullWeb || isWebWidgetDescriptorWithNullWeb) {
            widgetCallback.onFailure(new AppShellError(
                    "com.intuit.appshell.widget",
                    AppShellErrorCodes.WidgetErrorCode.InvalidDescriptor.getValue(),
                    "WidgetDescriptor must be valid with context and a web section"
            ));
            // Returning here keeps an invalid descriptor away from getWebSession and the proxy
            // constructor.
            return;
        }

        // Otherwise, continue
        webSessionManager.getWebSession(widgetDescriptor, new ICompletionCallback<WebSession>() {
            @Override
            public void onSuccess(WebSession webSession) {
                if (webSession != null) {
                    IWidget widget = new WebWidgetProxy(widgetDescriptor, webSession);
                    // The proxy receives a null context; only the sandbox is supplied, unlike the
                    // native factory, which passes the app context.
                    widget.initialize(null, sandbox);
                    widgetCallback.onSuccess(widget);
                } else {
                    // A null session is routed through this callback's own onFailure with a
                    // loadFailed code. It is therefore logged at debug level and forwarded to
                    // widgetCallback the same way as a failure reported by the session manager.
                    onFailure(new AppShellError(
                            "com.intuit.appshell.widget",
                            AppShellErrorCodes.WidgetErrorCode.loadFailed.getValue(),
                            "getWebSession returned an object that was not a WebSession: " + webSession
                    ));
                }
            }

            @Override
            public void onFailure(AppShellError error) {
                Logger.logDebug(TAG, error.toString());
                widgetCallback.onFailure(error);
            }
        });
    }
}
