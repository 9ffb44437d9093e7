package com.intuit.uxfabric.abtest.interfaces.featureflagdelegate

import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate

/*
    Parameters for assignment to get position/payload for feature flag
    uses minimum of TLP, Feature flag framework, when variant position doesn't exist in TLP
    or using advanced feature flag target attributes, dependent-experiments, assignment-ids

 */
data class FeatureFlagParams (
    var context: Map<String, Any>,
    var authenticationDelegate: IAuthenticationDelegate?,
    var dedupePrefix: String?,
    var enableRemoteEvaluations: Boolean,
    var transactionId: String?
)
