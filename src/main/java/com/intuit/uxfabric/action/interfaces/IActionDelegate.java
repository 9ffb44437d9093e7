package com.intuit.uxfabric.action.interfaces;

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate;

import java.util.Map;

/**
 * Delegate implemented by customer to handle actions from a widget.
 */
public interface IActionDelegate extends IDelegate {

	/**
	 * Keys for lookup in the maps.
	 */
	 String KEY_CONTEXT = "context";
	 /**
	  * These are the keys for reading from the context and data maps. AbstractActionDelegate
	  * redeclares the same strings, so change both together or callers will look up different
	  * keys.
	  */
	 String KEY_DATA = "data";

	/**
	 * Method called by the SDK when an action is triggered from the widget.
	 *
	 * @param actionType the type of action (custom types are supported).
	 *
	 * @param context the context of the action.
	 *
	 * @param data the data associated with the action.
	 *
	 * @param completionCallback callback notified when the action is done.
	 */
	void doAction(String actionType, Map<String, Object> context,
			Map<String, Object> data, ICompletionCallback completionCallback);
}
