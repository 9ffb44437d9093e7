package com.intuit.uxfabric.web.widget.listeners;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor;

/**
 * Reports a widget spec lookup either as the resulting descriptor or as an AppShellError.
 */
public interface IWidgetSpecServiceCallback {
    /**
     * Called when the widget spec was obtained successfully
     * @param widgetDescriptor the config of the widget
     */
    void onSuccess(IWidgetDescriptor widgetDescriptor);

    /**
     * Called when the widget spec could not be obtained
     * @param error error description
     */
    void onFailure(AppShellError error);
}
