/*
 * Holds an experiment name and two ids, and exposes the environment-appropriate one as id.
 */
package com.brivador.android.modules.abTest

import com.intuit.identity.IdentityEnvironment
import com.brivador.android.modules.auth.AuthClient

class IXPExperiment(
    val name: String, val prodId: Int, val preProdId: Int
) {

    // The end-to-end environment uses the pre-production id
    val id = if (AuthClient.environment == IdentityEnvironment.EndToEnd) {
        preProdId
    } else {
        // The id is chosen once at construction, so later environment changes leave it unchanged.
        prodId
    }
}
