/*
 * Treatment counterpart of IXPExperiment: a name plus two ids, resolved to a single id.
 */
package com.brivador.android.modules.abTest

import com.intuit.identity.IdentityEnvironment
import com.brivador.android.modules.auth.AuthClient

class IXPTreatment(
    val name: String, val prodId: Int, val preProdId: Int
) {

    // The end-to-end environment uses the pre-production id
    val id = if (AuthClient.environment == IdentityEnvironment.EndToEnd) {
        preProdId
    } else {
        // Any environment other than end-to-end gets this id, fixed at construction.
        prodId
    }
}
