/*
 * Abstract delegate base that subclasses complete by fetching a widget, either by fully qualified
 * name or by id plus version, and reporting through a callback.
 */
package com.intuit.uxfabric.web.interfaces

import androidx.annotation.MainThread
import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetCallback

@Suppress("MemberVisibilityCanBePrivate")
abstract class AbstractWidgetDelegate: BaseDelegate<AbstractWidgetDelegate>(), IWidgetDelegate {

    /**
     * Both overloads are marked main-thread only, and sandboxOverride may be null.
     */
    @MainThread
    abstract override fun getWidget(fqn: String, sandboxOverride: ISandbox?, callback: IWidgetCallback)

    @MainThread
    abstract override fun getWidget(
        id: String,
        version: String,
        sandboxOverride: ISandbox?,
        callback: IWidgetCallback
    )
}
