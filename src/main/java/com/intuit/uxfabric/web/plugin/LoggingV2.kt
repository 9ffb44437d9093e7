/*
 * Logging settings holding a single nullable Oil section.
 */
package com.intuit.uxfabric.web.plugin

data class LoggingV2(val oil: Oil?)
