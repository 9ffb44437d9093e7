package com.intuit.identity

import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil

/**
 * Sign-up configuration
 *
 * @property flow Sign-up flow to use
 * @property displayCountry Whether to display a country selector during sign up
 * @property supportedCountryCodes Country codes that are allowed to sign up
 * @property allowUnsupportedCountries If false, blocks the user from using unsupported countries
 */
class SignUpConfiguration(
    val flow: Flow = Flow.MinimalPhone,
    val displayCountry: Boolean = false,
    val supportedCountryCodes: List<String> = ConfigurationUtil.defaultSupportedCountryCodes,
    val allowUnsupportedCountries: Boolean = false,
) {
    /**
     * Sign-up flow to utilize during sign-up
     */
    enum class Flow {
        /**
         * Traditional sign-up flow.
         */
        Classic,

        /**
         * Minimal sign-up flow.
         */
        MinimalPhone,

        /**
         * Minimal sign-up flow collecting email and phone.
         */
        MinimalEmailAndPhone;

        /**
         * Classic is the only flow for which this is false.
         */
        internal val isMinimal get() = this == MinimalPhone || this == MinimalEmailAndPhone
    }

    /**
     * forcePhoneVerification has no default, so callers only reach this overload by passing it.
     * Calls that leave it out still resolve to the primary constructor. The argument is discarded.
     */
    @Deprecated(
        message = "Please use the overload without forcePhoneVerification, it is no longer configurable and always set to true.",
    )
    /**
     * The parameter is kept only so older call sites that pass it still compile.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        flow: Flow = Flow.MinimalPhone,
        displayCountry: Boolean = false,
        supportedCountryCodes: List<String> = ConfigurationUtil.defaultSupportedCountryCodes,
        allowUnsupportedCountries: Boolean = false,
        forcePhoneVerification: Boolean,
    ) : this(flow, displayCountry, supportedCountryCodes, allowUnsupportedCountries)

    /**
     * Whether or not to force phone verification.
     * No longer configurable and always set to `true`.
     */
    @Deprecated(
        "No longer configurable. Always set to true.",
        ReplaceWith(""),
        DeprecationLevel.WARNING,
    )
    /**
     * Always true, whichever constructor built the instance.
     */
    @Suppress("UNUSED")
    val forcePhoneVerification = true
}
