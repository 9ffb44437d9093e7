package com.intuit.identity.internal.stepup

import com.intuit.identity.BaseFlowConfiguration
import com.intuit.identity.StepUpConfiguration

/**
 * Turns the public step-up configuration into the flow configuration the authorization activity reads.
 */
internal object StepUpUtil {
    fun stepUpConfigToV1StepUpConfiguration(stepUpConfiguration: StepUpConfiguration): BaseFlowConfiguration =
        StepUpConfigurationInternal(
            policyNames = stepUpConfiguration.policies.map { it.policyName },
            licenseUrl = null,
            applicationDisplayName = null
        )
}
