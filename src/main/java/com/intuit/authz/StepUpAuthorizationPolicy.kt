/*
 * Lists step-up authorization policies; each constant carries a policy name string and maps,
 * through a lazily computed property, to the resource id string used to check it.
 */
package com.intuit.authz

/**
 * Step-up authorization policies, each mapped to the resource id used to check it.
 */
enum class StepUpAuthorizationPolicy(val policyName: String) {
    /**
     * Each constructor argument becomes policyName; it is separate from resourceId, which is
     * derived below rather than passed in.
     */
    CollectEmail("COLLECT_EMAIL"),
    ConfirmRecoveryPhone("CONFIRM_RECOVERY_PHONE"),
    ConfirmRecoveryEmail("CONFIRM_RECOVERY_EMAIL"),
    CompleteRecoveryPhoneChallenge("COMPLETE_RECOVERY_PHONE_CHALLENGE"),
    CredentialReadAccess("CREDENTIAL_READ_ACCESS"),
    CredentialWriteAccess("CREDENTIAL_WRITE_ACCESS"),
    FidoRegistration("FIDO_REGISTRATION"),
    IntuitEcosystem("INTUIT_ECOSYSTEM"),
    IrsCompliance("IRS_COMPLIANCE"),
    NativeAccountManagerAccess("NATIVE_ACCOUNT_MANAGER_ACCESS"),
    SensitiveServiceAccess("SENSITIVE_SERVICE_ACCESS");

    /**
     * Computed once per constant on first access; the when is exhaustive over every constant, so
     * adding a constant without a branch here fails to compile.
     */
    val resourceId: String by lazy {
        when (this) {
            // Each id is the irn:intuit:authentication:verifyAuth prefix followed by the
            // constant's name, so CollectEmail gives verifyAuthCollectEmail.
            CollectEmail                -> "irn:intuit:authentication:verifyAuthCollectEmail"
            ConfirmRecoveryPhone        -> "irn:intuit:authentication:verifyAuthConfirmRecoveryPhone"
            ConfirmRecoveryEmail        -> "irn:intuit:authentication:verifyAuthConfirmRecoveryEmail"
            CompleteRecoveryPhoneChallenge -> "irn:intuit:authentication:verifyAuthCompleteRecoveryPhoneChallenge"
            CredentialReadAccess         -> "irn:intuit:authentication:verifyAuthCredentialReadAccess"
            CredentialWriteAccess        -> "irn:intuit:authentication:verifyAuthCredentialWriteAccess"
            FidoRegistration          -> "irn:intuit:authentication:verifyAuthFidoRegistration"
            IntuitEcosystem             -> "irn:intuit:authentication:verifyAuthIntuitEcosystem"
            IrsCompliance -> "irn:intuit:authentication:verifyAuthIrsCompliance"
            NativeAccountManagerAccess    -> "irn:intuit:authentication:verifyAuthNativeAccountManagerAccess"
            SensitiveServiceAccess      -> "irn:intuit:authentication:verifyAuthSensitiveServiceAccess"
        }
    }
}
