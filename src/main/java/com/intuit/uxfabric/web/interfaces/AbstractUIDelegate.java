package com.intuit.uxfabric.web.interfaces;

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate;
import com.intuit.uxfabric.web.interfaces.widget.WidgetElement;

import java.util.Map;

/**
 * This Delegate is called by the renderer to display UI
 */
abstract public class AbstractUIDelegate extends BaseDelegate<AbstractUIDelegate> implements IUIDelegate {

    /**
     * Use this key when sending in a properties Map to include the OS defined context to couple back to the callback
     * i.e. javascript:registerNonRegisterListener("context": getContext());
     */
    public static String KEY_CONTEXT = "context";

    /**
     * Render the elements of the Widget
     *
     * @param elements Array of Elements to be rendered by the UI
     */
    public abstract void displayWidgetElements(String title, WidgetElement[] elements, Map<String, Object> properties,
                                               ICompletionCallback callback);
}
