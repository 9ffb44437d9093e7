/*
 * Shared string constants for logging: network state labels, keys and fallback values for caller
 * location maps, the shell tag and asset alias, per-environment config asset paths, and
 * additional-destination keys.
 */
package com.intuit.uxfabric.logging

/**
 * This class is used for declaring constants for logging purpose. 
 * Avoid storing string literals in DefaultLoggingDelegate
 */
object LoggingConstants {
    const val ANDROID = "Android"

    /**
     * NONE through UNAVAILABLE are the labels LoggingUtils returns for network type and carrier
     * when nothing better is known.
     */
    const val NONE = "none"

    const val CELLULAR = "cellular"

    const val WIFI_SMALL_CASE = "wifi"

    const val UNKNOWN_SMALL_CASE = "unknown"

    const val UNAVAILABLE = "unavailable"

    /**
     * These four are the keys of the caller location map built by LoggingUtils.getLineAndMethod.
     */
    const val LOG_INFO_KEYS_NAMESPACE = "name"

    const val LOG_INFO_KEYS_FILE_NAME = "file"

    const val LOG_INFO_KEYS_LINE_NUMBER = "line"

    const val LOG_INFO_KEYS_METHOD_NAME = "function"

    /**
     * These four are the values put under those keys when the computed stack frame index is out of
     * range.
     */
    const val LOG_INFO_FAILURE_NAMESPACE = "Error in getting namespace"

    const val LOG_INFO_FAILURE_FILE_NAME = "Error in getting file name"

    const val LOG_INFO_FAILURE_LINE_NUMBER = "Error in getting line number"

    const val LOG_INFO_FAILURE_METHOD_NAME = "Error in getting method name"

    const val SHELL_LOGGING_TAG = "IntuitAndroidShell"

    /**
     * shell logging platform constants
     */
    const val SHELL_ASSET_ALIAS = "Intuit.app.shell.mobile.android"

    /**
     * shell logging constants
     */
    const val SHELL_LOGGING_CONFIG_E2E = "logging/shell_logging_config_e2e.json"

    /**
     * This and the next two are asset-relative JSON config paths for the remaining environments.
     */
    const val SHELL_LOGGING_CONFIG_PERF = "logging/shell_logging_config_perf.json"

    const val SHELL_LOGGING_CONFIG_PROD = "logging/shell_logging_config_prod.json"

    const val SHELL_LOGGING_CONFIG_QA = "logging/shell_logging_config_qa.json"

    /**
     * constants related to additional log destinations
     */
    const val LOG_SOURCE = "logSource"

    const val ADDITIONAL_LOG_DESTINATIONS_KEY = "additionalLogDestinations"
}
