package com.intuit.identity

/**
 * The sign-in service environment an [IdentityClient] talks to; ConfigurationUtil maps each one to
 * its service addresses.
 */
enum class IdentityEnvironment {
    Production,
    EndToEnd,
    ProductionTax,
    EndToEndTax
}
