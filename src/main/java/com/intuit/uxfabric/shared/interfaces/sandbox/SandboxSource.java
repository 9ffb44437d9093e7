/*
 * Lists the kinds of component a sandbox can come from.
 */
package com.intuit.uxfabric.shared.interfaces.sandbox;

public enum SandboxSource {
    APP,
    SHELL,
    WIDGET,
    LIBRARY
}
