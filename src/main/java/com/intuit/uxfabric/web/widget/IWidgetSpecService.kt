/*
 * Declares lookup of widget specs by fully qualified name, answered through a callback.
 */
package com.intuit.uxfabric.web.widget

import com.intuit.uxfabric.web.widget.listeners.IWidgetSpecServiceCallback

internal interface IWidgetSpecService {
    fun getWidgetSpecs(widgetFqn: String, callback: IWidgetSpecServiceCallback)
}
