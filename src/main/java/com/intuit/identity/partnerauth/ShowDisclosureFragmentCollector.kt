/*
 * Shows each emitted disclosure fragment: hides the progress bar, then swaps the fragment into the
 * activity's container.
 */
package com.intuit.identity.partnerauth

import android.view.View

import androidx.fragment.app.Fragment

import com.intuit.spc.authorization.R

import kotlinx.coroutines.flow.FlowCollector

class ShowDisclosureFragmentCollector(private val activity: PartnerSignInActivity) : FlowCollector<Fragment>{
    override suspend fun emit(fragment: Fragment) {
        activity.viewBinding.progressBar.visibility = View.GONE
        // replace drops the fragment the container held, and commit schedules the swap
        // asynchronously.
        activity.supportFragmentManager
            .beginTransaction()
            .replace(R.id.authorization_client_activity_fragment_container, fragment)
            .commit()
    }
}
