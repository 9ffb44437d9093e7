package com.intuit.uxfabric.action.interfaces;

import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate;

import java.util.Map;

/**
 * Delegate implemented by customer to handle help requests from a widget.
 */
public interface IHelpDelegate extends IDelegate {

	/**
	 * Keys for lookup in the maps.
	 */
	 String WIDGET_ID = "widgetId";

	/**
	 * Method called by the SDK when help is triggered from the widget.
	 *
	 * @param context the context passed to show help.
	 *
	 * @param details details passed by the help provider.
	 */
	void showHelp(Map<String, Object> context, Map<String, Object> details);

}
