/*
 * Shows each fragment emitted to it in the activity's fragment container, hiding the progress bar
 * first. Because replace drops the previous fragment, only the latest one stays visible.
 */
package com.intuit.identity.partnerauth

import android.view.View
import androidx.fragment.app.Fragment
import com.intuit.spc.authorization.R
import kotlinx.coroutines.flow.FlowCollector

internal class ShowFragmentCollector(private val activity: PartnerSignInActivity) :
    FlowCollector<Fragment> {
    override suspend fun emit(fragment: Fragment) {
        activity.viewBinding.progressBar.visibility = View.GONE
        activity.supportFragmentManager.beginTransaction().replace(
            R.id.authorization_client_activity_fragment_container,
            fragment
        ).commit()
    }
}
