package com.intuit.uxfabric.action.interfaces;

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate;

import java.util.Map;

/**
 * Abstract class implemented by customer to handle data requests from a widget.
 */
public abstract class AbstractAppDataDelegate extends BaseDelegate<AbstractAppDataDelegate>
		implements IAppDataDelegate {

	/**
	 * String constants to make life easier for customers.
	 */
	public static String KEY_CONTEXT = "context";
	/**
	 * These static fields hide IAppDataDelegate's constants of the same name. Keep the strings
	 * identical so either reference finds the same map entry.
	 */
	public static String KEY_DATA = "data";

	/**
	 * {@inheritDoc}.
	 */
	public abstract void getData(Map<String, Object> context, Map<String, Object> data, ICompletionCallback completionCallback);
}
