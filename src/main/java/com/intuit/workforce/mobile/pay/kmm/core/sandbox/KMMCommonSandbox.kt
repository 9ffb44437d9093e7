/*
 * Holds the platform-supplied delegates; reading any of them before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.intuit.workforce.mobile.pay.kmm.core.sandbox

public object KMMCommonSandbox {
    lateinit var kMMLogDelegate: KMMLogDelegate
    lateinit var kMMAuthDelegate: KMMAuthDelegate
    lateinit var kMMWorkerDelegate: KMMWorkerDelegate
    lateinit var kMMEnvironmentDelegate: KMMEnvironmentDelegate
}
