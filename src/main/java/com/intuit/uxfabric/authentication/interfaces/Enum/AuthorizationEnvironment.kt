package com.intuit.uxfabric.authentication.interfaces.Enum

/**
 * Represents the available authorization environments.
 * This enum provides the environment options for authentication, such as End-to-End testing and Production environments.
 *
 * The enum values can be represented as a string via the `toString()` method for ease of use in authentication workflows.
 */
enum class AuthorizationEnvironment(private val value: String) {

    /**
     * Represents the End-to-End environment.
     */
    EndToEnd("e2e"),

    /**
     * Represents the End-to-End Tax environment.
     */
    EndToEndTax("e2etax"),

    /**
     * Represents the Production environment.
     */
    Production("prod"),

    /**
     * Represents the Production Tax environment.
     */
    ProductionTax("prodtax");

    /**
     * Returns the string representation of the environment.
     *
     * @return The value of the environment as a string (e.g., "e2e", "prod").
     */
    override fun toString(): String {
        // Returns the short code instead of the constant name, so ProductionTax prints as
        // "prodtax"; anything matching on the string needs these exact lowercase codes.
        return value
    }
}
