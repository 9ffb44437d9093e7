package com.intuit.android.fci.otel.trace

/**
 * The "type" attribute of a customer interaction trace.
 */
enum class TraceType(val value: String) {
    INTERACTION("interaction"),
    PARENT_INTERACTION("parentInteraction")
}
