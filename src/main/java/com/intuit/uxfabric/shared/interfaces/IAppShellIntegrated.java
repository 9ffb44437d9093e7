/*
 * Contract for components that can hand out the ISandbox they run in.
 */
package com.intuit.uxfabric.shared.interfaces;

import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;

public interface IAppShellIntegrated {
    ISandbox getSandbox();
}
