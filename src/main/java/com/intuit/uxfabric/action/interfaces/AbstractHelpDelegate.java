package com.intuit.uxfabric.action.interfaces;

import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate;

import java.util.Map;

/**
 * Abstract class implemented by customer to handle help requests from a widget.
 */
public abstract class AbstractHelpDelegate extends BaseDelegate<AbstractHelpDelegate> implements IHelpDelegate {

	/**
	 * String constants to make life easier for customers.
	 */
	public String WIDGET_ID = "widgetId";

	/**
	 * {@inheritDoc}.
	 */
	public abstract void showHelp(Map<String, Object> context, Map<String, Object> details);
}
