package com.intuit.uxfabric.action.interfaces;

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate;

import java.util.Map;

/**
 * Delegate implemented by customer to handle data requests from a widget.
 */
public interface IAppDataDelegate extends IDelegate {

	/**
	 * Keys for lookup in the maps.
	 */
	 String KEY_CONTEXT = "context";
	 /**
	  * These are keys into the context and data maps. AbstractAppDataDelegate repeats them as
	  * hiding static fields, so edit both places in step.
	  */
	 String KEY_DATA = "data";

	/**
	 * Method called by the SDK when the widget requests data.
	 *
	 * @param context the context of the request.
	 *
	 * @param data the data associated with the request.
	 *
	 * @param completionCallback callback notified with the result.
	 */
	void getData(Map<String, Object> context, Map<String, Object> data, ICompletionCallback completionCallback);
}
