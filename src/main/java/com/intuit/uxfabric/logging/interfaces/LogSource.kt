package com.intuit.uxfabric.logging.interfaces

/**
 * Log source enum.
 */
enum class LogSource {
    /**
     * APP is the default that AbstractLoggingDelegate assigns.
     */
    APP, SHELL, WIDGET, LIBRARY
}
