/*
 * Nullable app id and API key pair used in the logging settings.
 */
package com.intuit.uxfabric.web.plugin

data class Oil(val appId: String?,
               val apiKey: String?)
