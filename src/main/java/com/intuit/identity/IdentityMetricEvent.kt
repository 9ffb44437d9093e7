/*
 * Plain data holder for a named metric with its attribute and context maps.
 */
package com.intuit.identity

data class IdentityMetricEvent(
    val name: String,
    val attributes: Map<String, Any>,
    val context: Map<String, Any>
)
