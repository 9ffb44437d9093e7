package com.intuit.identity.internal.stepup

import com.intuit.identity.BaseFlowConfiguration

internal class StepUpConfigurationInternal : BaseFlowConfiguration {
    /**
     * The flow type for the configuration.
     */
    override val flowType = FlowType.STEP_UP

    /**
     * Creates a step-up configuration with the given policy names.
     *
     * @param policyNames The list of policy names.
     * @param licenseUrl The URL to the license agreement, if applicable.
     * @param applicationDisplayName The display name of the application.
     */
    constructor(
        policyNames: List<String>,
        licenseUrl: String?,
        applicationDisplayName: String?,
    ) : super() {
        // ArrayList(...) copies the caller's list, so later changes to policyNames do not reach
        // the bundle.
        bundle.putStringArrayList(ARG_POLICY_NAMES, ArrayList(policyNames))
        // A null display name is still stored under this key.
        bundle.putString(ARG_ONE_INTUIT_ACCOUNT_APP_NAME, applicationDisplayName)
        this.licenseAgreementUrl = licenseUrl
    }

    /**
     * Creates a step-up configuration with the given policy names and target assurance level.
     *
     * @param targetAal The target authentication assurance level.
     * @param policyNames The list of policy names.
     * @param licenseUrl The URL to the license agreement, if applicable.
     * @param applicationDisplayName The display name of the application.
     */
    constructor(
        targetAal: Int,
        policyNames: List<String>,
        licenseUrl: String?,
        applicationDisplayName: String?,
    ) : this(policyNames, licenseUrl, applicationDisplayName) {
        // Runs after the delegated constructor has filled the bundle. Only this constructor writes
        // ARG_TARGET_AAL, so bundles built by the other constructor lack the key.
        bundle.putInt(ARG_TARGET_AAL, targetAal)
    }

    /**
     * Bundle keys shared with whatever reads this configuration, so renaming a string breaks those
     * readers.
     */
    internal companion object {
        internal const val ARG_POLICY_NAMES = "ARG_POLICY_NAMES"
        internal const val ARG_ONE_INTUIT_ACCOUNT_APP_NAME = "ARG_ONE_INTUIT_ACCOUNT_APP_NAME"
        internal const val ARG_TARGET_AAL = "ARG_TARGET_AAL"
    }
}
