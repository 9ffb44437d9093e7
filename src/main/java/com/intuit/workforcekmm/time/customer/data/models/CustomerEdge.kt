/*
 * Serializable wrapper around a single Customer node, which may be null.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CustomerEdge(
    val node: Customer?
)
