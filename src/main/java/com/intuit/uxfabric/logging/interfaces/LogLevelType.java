package com.intuit.uxfabric.logging.interfaces;

/**
 * Log levels, from fatal down to debug.
 */
public enum LogLevelType {
    /**
     * Declaration order runs from most to least severe; fatal has ordinal 0.
     */
    fatal,
    error,
    warn,
    info,
    debug
}
