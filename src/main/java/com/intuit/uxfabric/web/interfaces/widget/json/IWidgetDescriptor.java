package com.intuit.uxfabric.web.interfaces.widget.json;

/**
 * Interface used to represent all widget descriptor types. These types are used to map to the JSON contents in the widget descriptor.
 */
public interface IWidgetDescriptor {
}
