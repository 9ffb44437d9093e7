/*
 * Holds a plugin's extended properties: only logging settings, which may be null.
 */
package com.intuit.uxfabric.web.plugin

data class ExtendedProperties(val loggingV2: LoggingV2?)
