/*
 * Holds a route path and its widget's id; the constructor always creates the inner Widget.
 */
package com.intuit.uxfabric.web.extensions.types;

/**
 * Holder class for routes extension
 */

public class Route {
    public String path = null;
    public Widget widget = null;

    public Route() {
        widget = new Widget();
    }

    public class Widget {
        public String id = null;
    }
}
