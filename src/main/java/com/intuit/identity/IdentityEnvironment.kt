package com.intuit.identity

/**
 * The identity server environment the client talks to.
 */
enum class IdentityEnvironment {
    Production,
    ProductionTax,
    EndToEnd,
    EndToEndTax
}
