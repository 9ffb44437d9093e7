/*
 * Enumerates sign-in providers, each holding an internal partner identifier, and maps each
 * provider to a separate metrics label.
 */
package com.intuit.identity

enum class IdentityProvider(
    internal val partnerId: String,
) {

    Google(
        partnerId = "google",
    ),

    IntuitWorkforce(
        partnerId = "eiam_hire",
    ),

    CreditKarma(
        partnerId = "creditkarma",
    );

    companion object {

        /**
         * The when is exhaustive, so a new constant fails compilation until it gets a label here.
         */
        fun getIdentityMetrics(
            provider: IdentityProvider,
        ): String = when (provider) {
            IntuitWorkforce -> "intuit_workforce"
            CreditKarma -> "credit_karma"
            Google -> "google"
        }
    }
}
