/*
 * Returns the fragment it was built with, as a () -> Fragment owner supplier.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import androidx.fragment.app.Fragment

@Suppress("DuplicatedCode")
internal class ViewModelOwnerProvider(private val fragment: Fragment) : () -> Fragment {

    override fun invoke() = fragment

}
