package com.intuit.identity.http.interceptors.flowidentifier

/**
 * Attribute used to tag a network request with a flow identifier type.
 * @param flowIdentifierType the flow identifier type
 */
internal data class FlowIdentifierAttribute(
    val flowIdentifierType: FlowIdentifierType
)
