package com.intuit.identity.http.interceptors.flowidentifier

/**
 * How a request gets its flow identifier: always a new one, the current one (required), or a
 * new one only when none is current.
 */
enum class FlowIdentifierType {
    GenerateFlowIdentifier,
    FlowIdentifierRequired,
    GenerateFlowIdentifierIfRequired
}
