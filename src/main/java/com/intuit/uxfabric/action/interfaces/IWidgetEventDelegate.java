package com.intuit.uxfabric.action.interfaces;

import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate;

import java.util.Map;

/**
 * Delegate implemented by customer to handle ebf events from a widget.
 */
public interface IWidgetEventDelegate extends IDelegate {

	/**
	 * Keys for lookup in the maps.
	 */
	 String KEY_CONTEXT = "context";
	 /**
	  * These are keys into the context and eventData maps. AbstractWidgetEventDelegate redeclares
	  * them with identical text, so keep both copies matching.
	  */
	 String KEY_EVENT_DATA = "eventData";

	/**
	 * Method called by the SDK when an event is triggered from the widget.
	 *
	 * @param eventType the type of event.
	 *
	 * @param context the context of the event.
	 *
	 * @param eventData the data associated with the event.
	 */
	void handleEvent(String eventType, Map<String, Object> context, Map<String, Object> eventData);
}
