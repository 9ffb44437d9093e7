/*
 * Callback pair telling a listener that a widget finished loading, or that loading failed with an
 * error.
 */
package com.intuit.uxfabric.web.widget.listeners;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.web.interfaces.widget.IWidget;

public interface IWidgetEventListener {
    void widgetReady(IWidget webFabricAndroidWidget);
    void widgetLoadError(AppShellError error);
}
