/*
 * Defines five levels in ascending order: intLevel drives threshold filtering, and severity is
 * copied into log records.
 */
package com.intuit.logging;

public enum LogLevel {

    DEBUG(3,20),
    INFO(4,30),
    WARN(5,50),
    ERROR(6,60),
    FATAL(7,90);

    private final int intLevel;
    private final int severity;

    LogLevel(final int val, final int severity) {
        intLevel = val;
        this.severity = severity;
    }

    public int getSeverity() {
        return severity;
    }

    public int intLevel() {
        return intLevel;
    }
}
