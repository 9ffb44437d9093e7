package com.intuit.uxfabric.action.interfaces;

import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate;

import java.util.Map;

/**
 * Abstract class implemented by customer to handle ebf events from a widget.
 */
public abstract class AbstractWidgetEventDelegate extends BaseDelegate<AbstractWidgetEventDelegate>
		implements IWidgetEventDelegate {

	/**
	 * String constants to make life easier for customers.
	 */
	public static String KEY_CONTEXT = "context";
	/**
	 * This hides IWidgetEventDelegate.KEY_EVENT_DATA. Both must keep the same text, or lookups
	 * will differ depending on which type names the key.
	 */
	public static String KEY_EVENT_DATA = "eventData";

	/**
	 * {@inheritDoc}.
	 */
	public abstract void handleEvent(String eventType, Map<String, Object> context, Map<String, Object> eventData);
}
