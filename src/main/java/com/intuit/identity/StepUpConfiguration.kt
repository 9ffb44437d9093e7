package com.intuit.identity

import com.intuit.authz.StepUpAuthorizationPolicy

/**
 * Step up configuration
 * @param intendedSecurityCategory Security category to start the sign in flow in.
 * @param policies A list of Policy objects used to filter which step ups will be shown [com.intuit.identity.StepUpConfiguration.Policy]. If empty, all step ups will be shown.
 */
data class StepUpConfiguration(
    internal val policies: List<StepUpAuthorizationPolicy>,
    internal val intendedSecurityCategory: SecurityCategory?,
) {
    /**
     * Step up configuration
     * @param intendedSecurityCategory Security category to start the sign in flow in.
     * @param policies A list of Policy objects used to filter which step ups will be shown [com.intuit.identity.StepUpConfiguration.Policy]. If empty, all step ups will be shown.
     */
    constructor(
        intendedSecurityCategory: SecurityCategory? = null,
        policies: List<Policy> = emptyList(),
    ) : this(policies.map { it.stepUpAuthorizationPolicy }, intendedSecurityCategory)

    /**
     * @param intendedSecurityCategory Security category to start the sign in flow in.
     * @param policyNames A list of policy names used to filter which step ups will be shown. See list [com.intuit.identity.StepUpConfiguration.Policy]. If empty, all step ups will be shown.
     * @param internalJvmSignatureId Only distinguishes this constructor's JVM signature from the one taking policies.
     */
    @Deprecated(
        "Use the constructor that takes a list of policies instead.",
        ReplaceWith("StepUpConfiguration(intendedSecurityCategory, listOf(policy))")
    )
    /**
     * List<String> and List<Policy> erase to the same JVM type, and the Unit parameter keeps the
     * two constructor signatures distinct. Names are matched exactly and case-sensitively against
     * Policy.value, for example "COLLECT_EMAIL" rather than "CollectEmail". Any unmatched name
     * throws IntuitIdentityException. Duplicate names are kept, and an empty list yields no
     * policies.
     */
    constructor(
        intendedSecurityCategory: SecurityCategory? = null,
        policyNames: List<String> = emptyList(),
        @Suppress("UNUSED_PARAMETER") internalJvmSignatureId: Unit = Unit,
    ) : this(
        intendedSecurityCategory,
        policyNames.map { name ->
            Policy.values().firstOrNull { it.value == name } ?: throw IntuitIdentityException(
                message = "Unexpected policy: \"$name\". Currently defined polices are: ${Policy.values().joinToString(", ")}. Please reach out on #id360-sup-auth-native if another policy is needed.",
            )
        },
    )

    /**
     * The Pre-defined policies.
     */
    enum class Policy(internal val value: String) {
        /**
         * Will include a step up to ask for an email address or link address to your account if the account identifier type is `phone`. It won't be shown if the email address is already linked to the account.
         */
        CollectEmail("COLLECT_EMAIL"),

        /**
         * Will include a step up to ask for an OTP to the phone number on record, if there is one.
         */
        ConfirmRecoveryPhone("CONFIRM_RECOVERY_PHONE"),

        /**
         * Will include a step up for a citizen identity requirement
         */
        IrsCompliance("IRS_COMPLIANCE"),

        /**
         * Will include a step up for high risk services
         */
        SensitiveServiceAccess("SENSITIVE_SERVICE_ACCESS");

        // The when has no else branch, so a new Policy constant fails to compile until it is
        // mapped here.
        internal val stepUpAuthorizationPolicy
            get() = when (this) {
                CollectEmail -> StepUpAuthorizationPolicy.CollectEmail
                ConfirmRecoveryPhone -> StepUpAuthorizationPolicy.ConfirmRecoveryPhone
                IrsCompliance -> StepUpAuthorizationPolicy.IrsCompliance
                SensitiveServiceAccess -> StepUpAuthorizationPolicy.SensitiveServiceAccess
            }
    }
}
