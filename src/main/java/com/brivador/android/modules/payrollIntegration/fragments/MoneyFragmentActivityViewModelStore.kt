/*
 * Looks up the hosting activity's ViewModelStore afresh on every call. It needs the fragment to be
 * attached, because requireActivity throws IllegalStateException otherwise.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/** Supplies the hosting activity's ViewModelStore for `activityViewModels()`. */
internal class MoneyFragmentActivityViewModelStore(
    private val activityViewModelsFragment: Fragment,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activityViewModelsFragment.requireActivity().viewModelStore
}
