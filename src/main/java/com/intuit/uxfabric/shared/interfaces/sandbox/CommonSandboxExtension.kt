/*
 * Returns the sandbox only when the Context implements IAppShellIntegrated; any other Context
 * yields null.
 */
package com.intuit.uxfabric.shared.interfaces.sandbox

import android.content.Context
import com.intuit.uxfabric.shared.interfaces.IAppShellIntegrated

fun Context.getAppSandbox(): ISandbox? {
    return if (this is IAppShellIntegrated) {
        sandbox
    } else {
        null
    }
}
