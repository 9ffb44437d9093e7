/*
 * Returns the host activity's ViewModelStore, so view models kept there follow the activity's
 * lifetime, not the fragment's.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Supplies the ViewModelStore of the host activity
 */
class MoneyActivityStore(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Throws if the fragment is detached.
        return fragment.requireActivity().viewModelStore
    }
}
