/*
 * Lets a fragment obtain its host activity's default view-model factory on each invoke call.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the defaultViewModelProviderFactory of the host activity
 */
class MoneyActivityFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws IllegalStateException unless the fragment is attached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
