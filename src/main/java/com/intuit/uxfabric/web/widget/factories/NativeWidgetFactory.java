/*
 * Builds a widget by reflectively instantiating the class named in the descriptor's main field. It
 * then initializes the widget with the app context from the config manager and the given sandbox,
 * and hands it to callback.onSuccess. An exception thrown anywhere along that path, including
 * class lookup, construction, the cast, initialization or onSuccess itself, is logged and reported
 * to onFailure as an UnsupportedConfiguration error.
 */
package com.intuit.uxfabric.web.widget.factories;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.utils.config.ConfigManager;
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetCallback;
import com.intuit.uxfabric.web.interfaces.widget.IWidget;
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetDescriptor;

public class NativeWidgetFactory {
    private static final String TAG = "NativeWidgetFactory";

    public static void createWidgetFromSpec(WidgetDescriptor widgetDescriptor, ISandbox sandbox,
                                            IWidgetCallback callback)
    {
        try {
            // The named class needs a public no-argument constructor and must implement IWidget,
            // or this line throws and control moves to the catch block.
            IWidget widget = (IWidget) Class.forName(widgetDescriptor.main).newInstance();
            widget.initialize(ConfigManager.INSTANCE.getAppContext(), sandbox);
            callback.onSuccess(widget);
        } catch (Exception exception) {
            Logger.logError(TAG, "Cannot load widget of class " + widgetDescriptor.main + ". Exception: " + exception.toString());
            callback.onFailure(new AppShellError(
                    "com.intuit.appshell.widget",
                    AppShellErrorCodes.WidgetErrorCode.UnsupportedConfiguration.getValue(),
                    "Cannot load widget of class " + widgetDescriptor.main + ". Exception: " + exception.toString()
            ));
        }
    }
}
