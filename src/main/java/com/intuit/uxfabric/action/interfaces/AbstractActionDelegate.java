package com.intuit.uxfabric.action.interfaces;

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate;

import java.util.Map;

/**
 * Abstract class implemented by customer to handle actions from a widget.
 */
public abstract class AbstractActionDelegate extends BaseDelegate<AbstractActionDelegate> implements IActionDelegate {

	/**
	 * String constants to make life easier for customers.
	 */
	public static String KEY_CONTEXT = "context";
	/**
	 * WIDGET_ID has no counterpart in IActionDelegate. KEY_CONTEXT and KEY_DATA hide the interface
	 * constants of the same name, so keep their text identical.
	 */
	public static String WIDGET_ID = "widgetId";
	public static String KEY_DATA = "data";

	/**
	 * {@inheritDoc}.
	 */
	public abstract void doAction(String actionType, Map<String, Object> context,
			Map<String, Object> data, ICompletionCallback completionCallback);
}
