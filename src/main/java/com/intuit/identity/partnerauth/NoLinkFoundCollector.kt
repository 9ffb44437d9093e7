/*
 * Reacts to no-link-found flags: true opens the activity's dialog, and false does nothing.
 */
package com.intuit.identity.partnerauth

import kotlinx.coroutines.flow.FlowCollector

class NoLinkFoundCollector(private val activity: PartnerSignInActivity) : FlowCollector<Boolean>{
    override suspend fun emit(noLinkFound: Boolean) {
        if (noLinkFound == true) {
            activity.showDialog()
        }
    }
}
