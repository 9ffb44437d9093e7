/*
 * Single-method listener through which an operation reports an AppShellError to its caller.
 */
package com.intuit.uxfabric.shared.interfaces.callbacks;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;

public interface IErrorCallback {
    void errorOccurred(AppShellError error);
}
