/*
 * Puts each emitted welcome-back fragment into the activity's fragment container, replacing the
 * current one.
 */
package com.intuit.identity.partnerauth

import androidx.fragment.app.Fragment

import com.intuit.spc.authorization.R

import kotlinx.coroutines.flow.FlowCollector

class WelcomeBackCollector(private val activity: PartnerSignInActivity) :  FlowCollector<Fragment> {
    override suspend fun emit(fragment: Fragment) {
        // Unlike the disclosure collector, this leaves the progress bar's visibility unchanged.
        activity.supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.authorization_client_activity_fragment_container,
                fragment
            )
            .commit()



    }
}
