/*
 * Builds widgets from descriptors and fetches descriptors by name. createWidget goes through
 * createWidgetFromSpec, which reads the supported platforms and widget type from the concrete
 * descriptor class. It requires ANDROID among the platforms and hands off to WebWidgetFactory or
 * NativeWidgetFactory. The result returns through an inner callback that wraps a built widget in a
 * WidgetProxy, so the caller receives either a proxy or an AppShellError. fetchWidgetConfig
 * forwards a lookup to the plugin manager of the WebShell instance and relays its answer.
 */
package com.intuit.uxfabric.web.widget

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.web.WebShell
import com.intuit.uxfabric.web.hydration.WebSessionManager
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetCallback
import com.intuit.uxfabric.web.interfaces.widget.IWidget
import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor
import com.intuit.uxfabric.web.interfaces.widget.json.SupportedPlatform
import com.intuit.uxfabric.web.interfaces.widget.json.WebWidgetDescriptor
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetDescriptor
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetType
import com.intuit.uxfabric.web.widget.factories.NativeWidgetFactory
import com.intuit.uxfabric.web.widget.factories.WebWidgetFactory
import com.intuit.uxfabric.web.widget.listeners.IWidgetSpecServiceCallback

class WidgetFactory {
    /**
     * Tag used when logging unsupported-configuration errors.
     */
    private val TAG = "WidgetFactory"

    /**
     * Creates a Widget with configuration and passes it back to caller through callback.
     *
     * @param widgetConfig A configuration containing properties needed by the widget to launch
     */
    fun createWidget(widgetConfig: IWidgetDescriptor,
                     pWebSessionManager: WebSessionManager,
                     sandbox: ISandbox,
                     widgetCallback: IWidgetCallback) {
        // This wrapper sits between the platform factories and the caller's callback. Failures
        // pass through unchanged.
        this.createWidgetFromSpec(widgetConfig, pWebSessionManager, sandbox, object : IWidgetCallback {
            override fun onSuccess(widget: IWidget?) {
                // A success carrying a null widget is turned into a generic widget Error, so the
                // caller's onSuccess only ever gets a non-null WidgetProxy.
                widget?.let {
                    val widgetProxy = WidgetProxy(widget)
                    widgetCallback.onSuccess(widgetProxy)
                } ?: AppShellError("com.intuit.appshell.widget",
                        AppShellErrorCodes.WidgetErrorCode.Error.value,
                        "Unable to create widget from widget descriptor").also {
                    widgetCallback.onFailure(it)
                }
            }

            override fun onFailure(errorObject: AppShellError) {
                widgetCallback.onFailure(errorObject)
            }
        })
    }

    /**
     * Fetches a widget config.
     *
     * @param widgetFqn - The fully qualified name for the widget.
     * @param completionCallback Receives the widget descriptor or an error.
     */
    fun fetchWidgetConfig(widgetFqn: String, completionCallback: IWidgetSpecServiceCallback) {
        // Each result is passed straight to completionCallback, with no change or extra handling.
        WebShell.getInstance().pluginManager.getWidgetSpecs(widgetFqn,
                object : IWidgetSpecServiceCallback {
                    override fun onSuccess(descriptor: IWidgetDescriptor) {
                        completionCallback.onSuccess(descriptor)
                    }

                    override fun onFailure(errorObject: AppShellError) {
                        completionCallback.onFailure(errorObject)
                    }
                })
    }

    private fun createWidgetFromSpec(widgetDescriptor : IWidgetDescriptor,
                                     pWebSessionManager: WebSessionManager,
                                     sandbox: ISandbox,
                                     widgetCallback: IWidgetCallback) {
        // These defaults stay when the descriptor is neither a WidgetDescriptor nor a
        // WebWidgetDescriptor. An empty platform list means such a descriptor always ends in the
        // Unsupported platform error.
        var supportedPlatforms : List<SupportedPlatform> = ArrayList()
        var widgetType : WidgetType? = WidgetType.NATIVE

        if (widgetDescriptor is WidgetDescriptor) {
            supportedPlatforms = (widgetDescriptor).supportedPlatforms
            // widgetType can be null here. That case falls to the else branch below and reports
            // "Unsupported widgetType: null".
            widgetType = widgetDescriptor.widgetType
        } else if (widgetDescriptor is WebWidgetDescriptor) {
            supportedPlatforms = (widgetDescriptor).supportedPlatforms
            widgetType = widgetDescriptor.widgetType
        }

        // Platform support is checked before type. A descriptor lacking ANDROID is rejected even
        // if its type is valid, and the message lists the whole platform list.
        if (supportedPlatforms.contains(SupportedPlatform.ANDROID)) {
            when (widgetType) {
                WidgetType.WEB -> WebWidgetFactory.createWidgetFromSpec(
                        widgetDescriptor, pWebSessionManager, sandbox, widgetCallback)
                // NativeWidgetFactory takes the concrete WidgetDescriptor and no session manager.
                // Only the web path uses pWebSessionManager.
                WidgetType.NATIVE -> NativeWidgetFactory.createWidgetFromSpec(
                        widgetDescriptor as WidgetDescriptor, sandbox, widgetCallback)
                else -> handleUnsupportedAppShellError("Unsupported widgetType: $widgetType", widgetCallback)
            }
        } else {
            handleUnsupportedAppShellError("Unsupported platform: $supportedPlatforms", widgetCallback)
        }
    }

    /**
     * Builds an UnsupportedConfiguration error in the widget domain. The callback is notified
     * before the error is logged.
     */
    private fun handleUnsupportedAppShellError(message: String,
                                               widgetCallback: IWidgetCallback) {
        val unsupportedError = AppShellError(
                "com.intuit.appshell.widget",
                AppShellErrorCodes.WidgetErrorCode.UnsupportedConfiguration.value,
                message)

        widgetCallback.onFailure(unsupportedError)
        Logger.logError(TAG, unsupportedError.toString())
    }

}
