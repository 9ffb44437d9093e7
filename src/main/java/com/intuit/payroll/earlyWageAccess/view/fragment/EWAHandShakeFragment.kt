/*
 * Builds the fragment's view in code. It creates a compose view, sets the shared bottom sheet
 * lambda as its content and returns it, without using the inflater or container.
 */
package com.intuit.payroll.earlyWageAccess.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.intuit.workforcecommons.compose.AppComposeView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class EWAHandShakeFragment : Hilt_EWAHandShakeFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireContext is used because the fragment is attached when this runs.
        val composeView = AppComposeView(requireContext())
        composeView.apply {
            setContent(`ComposableSingletons$EWAHandShakeFragmentKt`.getLambda_1())
        }
        return composeView
    }
}
